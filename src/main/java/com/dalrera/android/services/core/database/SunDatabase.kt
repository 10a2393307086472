package com.dalrera.android.services.core.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import b7.a_2
import b7.b_2
import e20.e_2
import e7.g_2
import e7.h_2

/**
 * Any change to these entities requires raising this version and supplying a matching migration.
 */
@Database(
    entities = [SessionTag::class, PushConfiguration::class, Request::class, CustomData::class],
    version = 10
)
@TypeConverters(Converters::class)
internal abstract class SunDatabase : RoomDatabase() {

    abstract fun getTagDao(): SessionTagDao

    abstract fun getPushConfigurationDao(): PushConfigurationDao

    abstract fun getDeviceDao(): RequestDao

    abstract fun getApplicationDao(): CustomDataDao

    abstract fun getWsResultDao(): WsResultDao

    companion object {
        private val logger = e_2.k(SunDatabase::class.java)

        private val migration5To6 = object : b_2(5, 6) {
            override fun migrate(db: g_2) {
                // Clears tag_info on every Tag row instead of converting its old contents.
                db.w("UPDATE Tag SET tag_info=NULL")
            }
        }
        private val migration6To7 = object : b_2(6, 7) {
            override fun migrate(db: g_2) {
                // In SQLite, a NOT NULL column added by ALTER TABLE needs a default. Existing rows
                // get 1.
                db.w("ALTER TABLE DbPushConfiguration ADD COLUMN push_configuration_system_enabled INTEGER NOT NULL DEFAULT 1")
            }
        }
        private val migration9To10 = object : b_2(9, 10) {
            override fun migrate(db: g_2) {
                // IF NOT EXISTS keeps this from failing when the table is already present. The
                // composite key allows one value per key within each type.
                db.w("CREATE TABLE IF NOT EXISTS CustomData (`type` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`type`, `key`))")
            }
        }

        @JvmStatic
        fun getInstance(
            context: Context,
            callback: h_2.c_2?,
            disk: Boolean
        ): SunDatabase {
            val builder: RoomDatabase.Builder<SunDatabase>

            if (disk) {
                // In-memory database
                builder = Room.inMemoryDatabaseBuilder(
                    context.applicationContext,
                    SunDatabase::class.java
                )
            } else {
                // The database file name is fixed. Renaming it would open a new, empty file.
                builder = Room.databaseBuilder(
                    context,
                    SunDatabase::class.java,
                    "sun-sr.db"
                )
                    .addMigrations(
                        migration5To6,
                        migration6To7,
                        getDefaultMigration()
                    )
                    .e()
                // The callback is applied only in this branch. The other builder ignores it.
                callback?.let {
                    builder.openHelperFactory(it)
                }
            }
            return builder.build()
        }

        class LoggingCallback : a_2 {
            override fun a(db: g_2) {
                // Do Nothing
            }

            companion object {
                private val logger = e_2.k(LoggingCallback::class.java)
            }
        }

        class NoOpCallback : a_2 {
            override fun a(db: g_2) {
                // Do Nothing
            }
        }

        class EmptyCallback : a_2 {
            override fun a(db: g_2) {
                // Do Nothing
            }
        }

        /**
         * Returns the 9-to-10 step, which the builder above registers alongside the explicit ones.
         */
        internal fun getDefaultMigration(): b_2 {
            return migration9To10
        }
    }
}
