/*
 * Defines the Room database for the authentication tables and the upgrades between its schema
 * versions. The companion object extends SynchronizedLazy with a factory that calls buildDatabase.
 * buildDatabase opens "dalrera_authent_db", registers the callback and the ten migrations from 3→4
 * to 12→13, and allows destructive fallback. Room runs the migrations in order from the stored
 * version up to the current one. Each step wraps its SQL so that errors are discarded and the
 * upgrade still moves on.
 */
package com.dalrera.android.tv.authent.database

import app.account.AccountDataSource
import app.account.AccountLineSource
import app.account.AccountSyncApi
import app.account.ClearableDao
import app.account.LastUpdateDao
import app.account.ProfileDao
import app.account.TokenDao
import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import logging.LoggerFactory
import util.lazy.SynchronizedLazy

abstract class AuthenticationDatabase : RoomDatabase() {

    /**
     * Room generates the bodies of these abstract DAO getters.
     */
    abstract fun getTokenDao(): AccountLineSource

    abstract fun getAccountDao(): AccountDataSource

    abstract fun getNextTvUserDao(): AccountSyncApi

    abstract fun getBackEndTokenDao(): ProfileDao

    abstract fun getNextTvTokenDao(): LastUpdateDao

    abstract fun getNetworkAccountHistoryDao(): TokenDao

    abstract fun getAccountLineDao(): ClearableDao<*>

    private class AuthenticationDatabaseCallback : RoomDatabase.Callback() {

        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
        }
    }

    /**
     * The lambda is the factory SynchronizedLazy is given; it builds the database from the
     * supplied Context.
     */
    companion object : SynchronizedLazy<AuthenticationDatabase, Context>({ context: Context ->

        AuthenticationDatabase.buildDatabase(context)
    }) {

        private val LOG = LoggerFactory.getLogger(AuthenticationDatabase::class.java)

        /**
         * Build the database
         */
        private fun buildDatabase(context: Context): AuthenticationDatabase {

            // Room chains the listed steps; a stored version with no path through them, such as 2,
            // is handled by fallbackToDestructiveMigration, which recreates the tables and loses
            // their rows.
            return androidx.room.Room.databaseBuilder(context, AuthenticationDatabase::class.java, "dalrera_authent_db")
                .addCallback(AuthenticationDatabaseCallback())
                .addMigrations(
                    migration3To4,
                    migration4To5,
                    migration5To6,
                    migration6To7,
                    migration7To8,
                    migration8To9,
                    migration9To10,
                    migration10To11,
                    migration11To12,
                    migration12To13
                )
                .fallbackToDestructiveMigration()
                .build()
        }

        /**
         * Migration from version 3 to 4
         */
        private val migration3To4: Migration =
            object : Migration(3, 4) {
                // Existing rows get NULL in the new column; if the column is already there,
                // SQLite's error is caught and the step ends.
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        database.execSQL("ALTER TABLE `account_line` ADD COLUMN `nexttv_id` TEXT")
                    } catch (e: Exception) {
                        // nothing
                    }

                }
            }

        /**
         * Migration from version 4 to 5
         */
        private val migration4To5: Migration =
            object : Migration(4, 5) {
                // Rebuilds `token` by copy, drop and rename, with `login` as primary key. The drop
                // comes after the copy, so the old rows are only removed once they are copied. If
                // the copy fails (for example on a duplicate or null login), the later steps are
                // skipped and `token_copy` stays next to `token`.
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // Create temp table
                        database.execSQL("CREATE TABLE IF NOT EXISTS `token_copy` (`login` TEXT NOT NULL, `token` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`login`))")
                        // Move data in temp table
                        database.execSQL("INSERT INTO `token_copy` (`login`,`token`,`last_update`) SELECT `login`,`token`,`last_update` FROM `token`")
                        // Delete main table
                        database.execSQL("DROP TABLE `token`")
                        // Rename temp table to main name
                        database.execSQL("ALTER TABLE `token_copy` RENAME TO `token`")
                    } catch (e: Exception) {
                        // nothing
                    }

                }
            }

        /**
         * Migration from version 5 to 6
         */
        private val migration5To6: Migration =
            object : Migration(5, 6) {
                override fun migrate(database: SupportSQLiteDatabase) {

                    try {
                        // Both tables are dropped again by the 12→13 step.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `next_tv_user` (`nexttv_id` TEXT NOT NULL, `operator` TEXT NOT NULL, PRIMARY KEY(`nexttv_id`))")

                        database.execSQL("CREATE TABLE IF NOT EXISTS `nexttv_token` (`nexttv_id` TEXT NOT NULL, `token` TEXT NOT NULL, `expiration_date_stamp` INTEGER NOT NULL, PRIMARY KEY(`nexttv_id`))")
                    } catch (e: Exception) {
                        // nothing
                    }

                }
            }

        /**
         * Migration from version 6 to 7
         */
        private val migration6To7: Migration =
            object : Migration(6, 7) {
                override fun migrate(database: SupportSQLiteDatabase) {

                    try {
                        // Created here and dropped again by 9→10, so an upgrade from 6 straight to
                        // 10 or later keeps neither this table nor `network_account_history`.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `back_end_token` (`login` TEXT NOT NULL, `token` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`login`))")
                    } catch (e: Exception) {
                        // nothing
                    }

                }
            }

        /**
         * Migration from version 7 to 8
         */
        private val migration7To8: Migration =
            object : Migration(7, 8) {
                // Same rebuild as 4→5; CREATE IF NOT EXISTS reuses a `token_copy` left behind by
                // an earlier failed try.
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // Create temp table
                        database.execSQL("CREATE TABLE IF NOT EXISTS `token_copy` (`login` TEXT NOT NULL, `token` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`login`))")
                        // Move data in temp table
                        database.execSQL("INSERT INTO `token_copy` (`login`,`token`,`last_update`) SELECT `login`,`token`,`last_update` FROM `token`")
                        // Delete main table
                        database.execSQL("DROP TABLE `token`")
                        // Rename temp table to main name
                        database.execSQL("ALTER TABLE `token_copy` RENAME TO `token`")
                    } catch (e: Exception) {
                        // nothing
                    }

                }
            }

        /**
         * Migration from version 8 to 9
         */
        private val migration8To9: Migration =
            object : Migration(8, 9) {
                override fun migrate(database: SupportSQLiteDatabase) {

                    try {
                        database.execSQL("CREATE TABLE IF NOT EXISTS `network_account_history` (`siebel_id` TEXT NOT NULL, `first_activation_date` INTEGER NOT NULL, `last_activation_date` INTEGER NOT NULL, PRIMARY KEY(`siebel_id`))")
                    } catch (e: Exception) {
                        // nothing
                    }

                }
            }

        /**
         * Migration from version 9 to 10
         */
        private val migration9To10: Migration =
            object : Migration(9, 10) {
                // IF EXISTS keeps each drop from failing when the table was never created.
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // Clear table
                        database.execSQL("DROP TABLE IF EXISTS `network_account_history`")
                        database.execSQL("DROP TABLE IF EXISTS `back_end_token`")
                    } catch (e: Exception) {
                        // nothing
                    }

                }
            }

        /**
         * Migration from version 10 to 11
         */
        private val migration10To11: Migration =
            object : Migration(10, 11) {
                // Third run of the same rebuild of `token`, with the same failure behaviour as
                // 4→5.
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // Create temp table
                        database.execSQL("CREATE TABLE IF NOT EXISTS `token_copy` (`login` TEXT NOT NULL, `token` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`login`))")
                        // Move data in temp table
                        database.execSQL("INSERT INTO `token_copy` (`login`,`token`,`last_update`) SELECT `login`,`token`,`last_update` FROM `token`")
                        // Delete main table
                        database.execSQL("DROP TABLE `token`")
                        // Rename temp table to main name
                        database.execSQL("ALTER TABLE `token_copy` RENAME TO `token`")
                    } catch (e: Exception) {
                        // nothing
                    }

                }
            }

        private val migration11To12: Migration =
            object : Migration(11, 12) {
                // runCatching drops any error, as the try blocks above do; existing rows get NULL
                // in the new column.
                override fun migrate(database: SupportSQLiteDatabase) {

                    runCatching {
                        database.execSQL("ALTER TABLE 'account_line' ADD COLUMN 'max_allowed_tv_apps' INTEGER DEFAULT NULL")
                    }
                }
            }

        /**
         * Migration from version 12 to 13
         */
        private val migration12To13: Migration =
            object : Migration(12, 13) {
                // Neither drop uses IF EXISTS, so if `next_tv_user` is missing, the error ends the
                // block before `nexttv_token` is dropped, and runCatching hides it.
                override fun migrate(database: SupportSQLiteDatabase) {
                    runCatching {
                        database.execSQL("DROP TABLE `next_tv_user`")
                        database.execSQL("DROP TABLE `nexttv_token`")
                    }
                }
            }
    }
}
