/*
 * Defines the Room database for live channels, its DAO accessors and the schema migrations from
 * older versions. The companion builds the instance from a Context through SynchronizedLazy. It
 * registers each migration and then the destructive fallback, so on open Room runs the matching
 * chain of steps, or drops and recreates the tables when no path exists. Each migration changes
 * the channel or favorite table with raw SQL inside a try block.
 */
package com.dalrera.android.tv.live.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.channel.dao.ChannelDao
import app.channel.dao.LastUpdateQueryDao
import app.channel.dao.PurgeDao
import org.slf4j.LoggerFactory
import util.lazy.SynchronizedLazy

abstract class LiveDatabase : RoomDatabase() {

    companion object : SynchronizedLazy<LiveDatabase, Context>({
        /**
         * The name live_db names the file on disk. Migrations chain by version, so a version 4
         * file gets 4 to 5, 5 to 6 and 6 to 7 in turn. A version 2 file has no registered step to
         * 3, so the destructive fallback recreates it empty.
         */
        Room.databaseBuilder(it, LiveDatabase::class.java, "live_db")
            .addCallback(OpenCallback())
            .addMigrations(LiveDatabase.migration1To2)
            .addMigrations(LiveDatabase.migration3To4)
            .addMigrations(LiveDatabase.migration4To5)
            .addMigrations(LiveDatabase.migration5To6)
            .addMigrations(LiveDatabase.migration6To7)
            .fallbackToDestructiveMigration()
            .build()
    } ) {

        private val LOG = LoggerFactory.getLogger(LiveDatabase::class.java)

        // Rebuilds channel with the same columns by copy, drop and rename, because SQLite's ALTER
        // TABLE cannot redefine columns or the primary key.
        internal val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                try {
                    db.execSQL("CREATE TABLE `channel_copy` (`service_id` TEXT NOT NULL, `id` TEXT NOT NULL, `epg_id` TEXT NOT NULL, `access` INTEGER NOT NULL, `can_cast` INTEGER NOT NULL, `uhd` INTEGER NOT NULL, `npvr` INTEGER NOT NULL, `npvr_id` TEXT, `start_over` INTEGER NOT NULL, `startover_id` TEXT, `session_controlled` INTEGER NOT NULL, `stream_available` INTEGER NOT NULL, `streams` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `number` INTEGER NOT NULL, `categories` TEXT NOT NULL, `images` TEXT NOT NULL, `replay_catalog_id` TEXT, PRIMARY KEY(`service_id`))")

                    // Rows are copied before the drop so none are lost. The rename comes last
                    // because the name channel must be free first.
                    db.execSQL("INSERT INTO `channel_copy` (`service_id`,`id`,`epg_id`,`access`,`can_cast`,`uhd`,`npvr`,`npvr_id`,`start_over`,`startover_id`,`session_controlled`,`stream_available`,`streams`,`title`,`description`,`number`,`categories`,`images`,`replay_catalog_id`) SELECT `service_id`,`id`,`epg_id`,`access`,`can_cast`,`uhd`,`npvr`,`npvr_id`,`start_over`,`startover_id`,`session_controlled`,`stream_available`,`streams`,`title`,`description`,`number`,`categories`,`images`,`replay_catalog_id` FROM `channel`")

                    db.execSQL("DROP TABLE `channel`")
                    db.execSQL("ALTER TABLE `channel_copy` RENAME TO `channel`")
                } catch (ex: Exception) {
                }
            }
        }

        private val migration3To4: Migration = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                try {
                    // SQLite needs a DEFAULT to add a NOT NULL column to a table that already has
                    // rows, so existing channels get 0.
                    db.execSQL("ALTER TABLE `channel` ADD COLUMN `timeshift` INTEGER NOT NULL DEFAULT 0")
                    db.execSQL("ALTER TABLE `channel` ADD COLUMN `timeshift_id` TEXT")
                }
                catch (ex: Exception) { }
            }
        }

        private val migration4To5: Migration = object: Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {

                try {
                    db.execSQL("ALTER TABLE `channel` ADD COLUMN `is_adult` INTEGER NOT NULL DEFAULT 0")

                    /**
                     * Remove duplicate entries on Favorite
                     */
                    db.execSQL("CREATE TABLE `favorite_channel_copy` (`channel_id` TEXT NOT NULL, PRIMARY KEY(`channel_id`))")

                    // DISTINCT keeps one row per channel id, so the primary key of the copy cannot
                    // reject the insert; ids A, A, B become A, B.
                    db.execSQL("INSERT INTO `favorite_channel_copy` (`channel_id`) SELECT DISTINCT `channel_id` FROM `favorite_channel`")

                    db.execSQL("DROP TABLE `favorite_channel`")
                    db.execSQL("ALTER TABLE `favorite_channel_copy` RENAME TO `favorite_channel`")
                }
                catch (ex: Exception) {}
            }

        }

        private val migration5To6: Migration = object: Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                try {
                    db.execSQL("ALTER TABLE `channel` ADD COLUMN `is_fast` INTEGER NOT NULL DEFAULT 0")
                }
                catch (ex: Exception) {}

            }

        }

        // The new columns are nullable text, so existing rows read as null and no default is
        // needed.
        internal val migration6To7: Migration = object: Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                try {
                    db.execSQL("ALTER TABLE `channel` ADD COLUMN `region_code` TEXT")
                    db.execSQL("ALTER TABLE `channel` ADD COLUMN `third_party_application_id` TEXT")
                }
                catch (ex: Exception) {}
            }

        }

    }

    /**
     * Room generates the code behind these abstract accessors in the class it builds for this
     * database.
     */
    abstract val channelDao: ChannelDao

    abstract val favoriteChannelDao: PurgeDao

    abstract val streamDao: LastUpdateQueryDao


    internal class OpenCallback : RoomDatabase.Callback() {

        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
        }
    }
}
