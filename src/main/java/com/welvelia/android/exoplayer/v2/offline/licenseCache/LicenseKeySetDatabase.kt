package com.welvelia.android.exoplayer.v2.offline.licenseCache

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import e20.c_2
import e20.e_2
import e7.g_2
import holder.PlayableContext
import app.licence.LicenceKeySetDao

/**
 * Room database holding licence key sets; its only table access is through dao().
 */
abstract class LicenseKeySetDatabase : RoomDatabase() {
    // Builds the database once and hands out the same instance afterwards
    companion object : PlayableContext<Context, LicenseKeySetDatabase>({ context ->
        val builder = Room.databaseBuilder(context, LicenseKeySetDatabase::class.java, "licence_key_set_db")
        /**
         * The callback's override only defers to the superclass, so it adds no behaviour of its
         * own.
         */
        builder.addCallback(DatabaseCallback())
        val database = builder.e().d()

        database
    }) {

        private val LOGGER: c_2 = e_2.k(LicenseKeySetDatabase::class.java)

        class DatabaseCallback : RoomDatabase.Callback() {
            override fun a(db: g_2) {
                super.a(db)
            }
        }
    }

    abstract fun dao(): LicenceKeySetDao
}
