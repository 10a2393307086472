/*
 * Room database holding eleven entity tables at schema version 14, with Converters attached for
 * non-primitive columns and five DAO accessors. getInstance builds either a fresh in-memory
 * database or a file-backed "sun-sr.db". The file-backed database has hand-written migrations for
 * 5→6, 6→7 and 9→10. Any upgrade that cannot be chained from those steps falls back to destructive
 * migration, which drops the tables and recreates them empty. Each nested AutoMigrationSpec class
 * has an empty onPostMigrate hook.
 */
package com.dalrera.android.services.core.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import org.slf4j.LoggerFactory
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.dalrera.android.services.common.api.data.Configuration
import com.dalrera.android.services.common.api.data.GAdId
import com.dalrera.android.services.core.internal.data.DbPushConfiguration
import com.dalrera.android.services.core.internal.data.RealtimeTag
import com.dalrera.android.services.core.internal.data.RequestConfiguration
import com.dalrera.android.services.core.internal.data.Session
import com.dalrera.android.services.core.internal.data.WsInitApp
import com.dalrera.android.services.core.internal.data.WsResult
import com.dalrera.android.services.core.internal.data.db.CustomDataEntity
import com.dalrera.android.services.core.internal.data.db.IdentityEntity
import com.dalrera.android.services.core.internal.data.db.StatusEntity

/**
 * Any change to these entities' schema needs a higher version number, plus a migration path or
 * acceptance of data loss.
 */
@Database(
    entities = [WsInitApp.Response::class, StatusEntity::class, Configuration.ConfigurationEntry::class, IdentityEntity::class, GAdId::class, Session::class, RealtimeTag::class, RequestConfiguration::class, WsResult::class, DbPushConfiguration::class, CustomDataEntity::class],
    version = 14
)
/**
 * Attached at database level, so every DAO and entity can use these converters.
 */
@TypeConverters(Converters::class)
internal abstract class SunDatabase : RoomDatabase() {

    abstract fun sessionTagDao(): SessionTagDao

    abstract fun pushConfigurationDao(): PushConfigurationDao

    abstract fun requestDao(): RequestDao

    abstract fun customDataDao(): CustomDataDao

    abstract fun servicesDao(): ServicesDao

    /** The specs the generated migrations name; nothing runs after their steps. */
    object AutoMigrationSpecs {
        class DbPushConfigurationSpec : AutoMigrationSpec
        class SessionSpec : AutoMigrationSpec
        class RequestConfigurationSpec : AutoMigrationSpec
    }

    companion object {
        private val logger = LoggerFactory.getLogger(SunDatabase::class.java)

        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Clears tag_info on every row of Tag and keeps the rows themselves.
                db.execSQL("UPDATE Tag SET tag_info=NULL")
            }
        }
        private val migration6To7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite needs a default to add a NOT NULL column to existing rows, so every
                // existing configuration gets 1.
                db.execSQL("ALTER TABLE DbPushConfiguration ADD COLUMN push_configuration_system_enabled INTEGER NOT NULL DEFAULT 1")
            }
        }
        private val migration9To10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS lets this step run on a database that already has the table. The
                // composite key allows one value per (type, key) pair. Room checks the resulting
                // table against the entity definition after migrating.
                db.execSQL("CREATE TABLE IF NOT EXISTS CustomData (`type` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`type`, `key`))")
            }
        }

        @JvmStatic
        fun getInstance(
            context: Context,
            callback: SupportSQLiteOpenHelper.Factory?,
            inMemory: Boolean
        ): SunDatabase {
            val builder: RoomDatabase.Builder<SunDatabase>

            if (inMemory) {
                // In-memory database
                builder = Room.inMemoryDatabaseBuilder(
                    context.applicationContext,
                    SunDatabase::class.java
                )
            } else {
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
                    .fallbackToDestructiveMigration()
                // A custom open-helper factory applies only to the file-backed database. The
                // in-memory branch ignores callback.
                callback?.let {
                    builder.openHelperFactory(it)
                }
            }
            // Room opens the database, and runs any migrations, on first access rather than here.
            return builder.build()
        }

        class LoggingCallback : AutoMigrationSpec {
            override fun onPostMigrate(db: SupportSQLiteDatabase) {
                // Do Nothing
            }

            companion object {
                private val logger = LoggerFactory.getLogger(LoggingCallback::class.java)
            }
        }

        class NoOpCallback : AutoMigrationSpec {
            override fun onPostMigrate(db: SupportSQLiteDatabase) {
                // Do Nothing
            }
        }

        class EmptyCallback : AutoMigrationSpec {
            override fun onPostMigrate(db: SupportSQLiteDatabase) {
                // Do Nothing
            }
        }

        /**
         * Returns the 9→10 migration, which getInstance registers together with the other two.
         */
        internal fun getDefaultMigration(): Migration {
            return migration9To10
        }
    }
}
