package com.dalrera.android.services.core.sfr.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalrera.android.services.core.sfr.ws.model.ApplicationWsModel
import com.dalrera.android.services.core.sfr.ws.model.CdnWsResult
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel
import database.dao.ApplicationDao
import database.dao.CdnWsResultDao
import database.dao.MoreInfoDao
import database.dao.SplashDao
import database.dao.TutorialDao
import org.slf4j.LoggerFactory

/**
 * Room database storing the data downloaded from the CDN
 */
@Database(
    entities = [
        ApplicationWsModel::class,
        SplashSettingsWsModel::class,
        TutorialEntity::class,
        MoreInfoDataEntity::class,
        CdnWsResult::class
    ],
    exportSchema = false,
    version = 6
)
/**
 * Room generates the implementation. Any change to an entity must raise the version and add a
 * migration; otherwise the builder's destructive fallback wipes the stored data.
 */
internal abstract class CdnDatabase : RoomDatabase() {

    companion object {
        @JvmField
        val MIGRATION_4_TO_5: Migration = object : Migration(4, 5) {
            // CREATE TABLE IF NOT EXISTS keeps this step harmless when the table is already there.
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQL script creating the CDN web service result table
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `dalrera_core_sfr_cdn_ws_result` (" +
                        "`service` TEXT NOT NULL, " +
                        "`success` INTEGER NOT NULL, " +
                        "`local_ts` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`service`))"
                )
            }
        }
        @JvmField
        val MIGRATION_5_TO_6: Migration = object : Migration(5, 6) {
            // Adding NOT NULL columns to a table that already has rows needs a DEFAULT, which
            // fills the new column in existing rows.
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQL script for add version and error type columns
                db.execSQL("ALTER TABLE `dalrera_core_sfr_cdn_ws_result` ADD COLUMN version INTEGER NOT NULL DEFAULT \"\"")
                db.execSQL("ALTER TABLE `dalrera_core_sfr_cdn_ws_result` ADD COLUMN error_type TEXT NOT NULL DEFAULT \"\"")
            }
        }
        private val LOGGER = LoggerFactory.getLogger(CdnDatabase::class.java)
    }

    /**
     * Dao for the application table
     */
    abstract fun applicationDao(): ApplicationDao

    /**
     * Dao for the splash table
     */
    abstract fun splashDao(): SplashDao

    /**
     * Dao for the tutorial table
     */
    abstract fun tutorialDao(): TutorialDao

    /**
     * Dao for the more info table
     */
    abstract fun moreInfoDao(): MoreInfoDao

    /**
     * Dao for the CDN web service result table
     */
    abstract fun cdnWsResultDao(): CdnWsResultDao

}
