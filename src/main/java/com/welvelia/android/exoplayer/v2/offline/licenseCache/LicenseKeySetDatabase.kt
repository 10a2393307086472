/*
 * A Room database of licence key set records, handed out through a companion that builds it from a
 * Context under the file name licence_key_set_db and exposes a single DAO.
 */
package com.welvelia.android.exoplayer.v2.offline.licenseCache

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.sqlite.db.SupportSQLiteDatabase
import util.lazy.SynchronizedLazy
import app.licence.LicenceKeySetDao

abstract class LicenseKeySetDatabase : RoomDatabase() {
    // Builds the database once and hands out the same instance afterwards
    companion object : SynchronizedLazy<LicenseKeySetDatabase, Context>({ context ->
        val builder = Room.databaseBuilder(context, LicenseKeySetDatabase::class.java, "licence_key_set_db")
        builder.addCallback(DatabaseCallback())
        /**
         * A schema version change without a migration drops and recreates the tables, losing
         * stored key sets instead of failing the build.
         */
        val database = builder.fallbackToDestructiveMigration().build()

        database
    }) {

        private val LOGGER: Logger = LoggerFactory.getLogger(LicenseKeySetDatabase::class.java)

        class DatabaseCallback : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
            }
        }
    }

    abstract fun dao(): LicenceKeySetDao
}
