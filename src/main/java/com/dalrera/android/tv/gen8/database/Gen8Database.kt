/*
 * Defines the app's Room database and hands out its data access objects through abstract
 * accessors, whose concrete subclass Room generates. The companion builds one instance from a
 * Context through buildDatabase, so callers get the database from the companion instead of
 * constructing it themselves.
 */
package com.dalrera.android.tv.gen8.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.database.dao.ContinueWatchingDao
import app.database.dao.LastUpdateDao
import app.database.dao.ProductCacheDao
import app.database.dao.ProgressDao
import app.database.dao.SearchHistoryDao
import app.database.dao.SpotContentsDao
import app.database.dao.StoreSiCodeDao
import app.database.dao.StructureDao
import app.database.dao.SvodSubscriptionDao
import org.slf4j.LoggerFactory
import androidx.sqlite.db.SupportSQLiteDatabase
import util.lazy.SynchronizedLazy

internal abstract class Gen8Database : RoomDatabase() {

    // Holds the single database instance, built on first access
    companion object : SynchronizedLazy<Gen8Database, Context>({ context: Context -> Gen8Database.buildDatabase(context) }) {

        private val logger = LoggerFactory.getLogger(Gen8Database::class.java)

        // Opens or creates the file gen8_db. When the stored schema version has no matching
        // migration, Room drops and recreates all tables, so cached rows are lost instead of the
        // app failing to open the database.
        private fun buildDatabase(context: Context): Gen8Database {
            return Room.databaseBuilder(context, Gen8Database::class.java, "gen8_db")
                    .addCallback(DatabaseCallback())
                    .fallbackToDestructiveMigration()
                    .build()
        }

        private class DatabaseCallback : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
            }
        }
    }

    abstract fun continueWatchingDao(): ContinueWatchingDao

    abstract fun favoriteDao(): ProgressDao

    abstract fun lastUpdateDao(): LastUpdateDao

    abstract fun searchHistoryDao(): SearchHistoryDao

    abstract fun spotContentsDao(): SpotContentsDao

    abstract fun storeDao(): ProductCacheDao

    abstract fun storeSiCodeDao(): StoreSiCodeDao

    abstract fun structureDao(): StructureDao

    abstract fun svodSubscriptionDao(): SvodSubscriptionDao
}
