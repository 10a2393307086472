/*
 * Room database for in-app message data, reached through dao. The companion object extends
 * SynchronizedLazy with a lambda that passes the supplied Context to buildDatabase.
 */
package com.dalrera.android.services.welbevia.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.welbevia.InAppMessageDao
import logging.LoggerFactory
import util.lazy.SynchronizedLazy

/**
 * Database that contains in-app messaging related data
 */
abstract class WelbeViaDatabase: RoomDatabase() {

    abstract val dao : InAppMessageDao

    companion object: SynchronizedLazy<WelbeViaDatabase, Context>({ buildDatabase(it) }) {
        private val logger = LoggerFactory.getLogger(WelbeViaDatabase::class.java)
    }
}

/**
 * Opens the file "welbevia_db". Because of fallbackToDestructiveMigration, a schema version change
 * with no matching migration drops and recreates the tables, and the stored messages are lost.
 */
private fun buildDatabase(it: Context) : WelbeViaDatabase {
    return Room.databaseBuilder(it, WelbeViaDatabase::class.java, "welbevia_db")
        .addCallback(DatabaseCallback())
        .fallbackToDestructiveMigration()
        .build()
}

private class DatabaseCallback : androidx.room.RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
    }
}
