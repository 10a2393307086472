/*
 * Stand-in for SQLCipher's SupportOpenHelperFactory (net.zetetic:sqlcipher-android), whose classes
 * call into its native library, which does not run on the JVM. It hands on to Android's own SQLite
 * through AndroidX's framework helper; the passphrase is not applied (no encryption here). The hook
 * runs around the point where SQLCipher would set the key, when the connection is configured.
 */
package net.zetetic.database.sqlcipher

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/**
 * The write-ahead logging flag is ignored as well, unlike SQLCipher's factory, which turns
 * write-ahead logging on for the database when the flag is true.
 */
open class SupportOpenHelperFactory @JvmOverloads constructor(
    @Suppress("UNUSED_PARAMETER") password: ByteArray?,
    private val hook: SQLiteDatabaseHook? = null,
    @Suppress("UNUSED_PARAMETER") enableWriteAheadLogging: Boolean = false
) : SupportSQLiteOpenHelper.Factory {

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val callback = configuration.callback
        val hooked = object : SupportSQLiteOpenHelper.Callback(callback.version) {
            override fun onConfigure(db: SupportSQLiteDatabase) {
                hook?.preKey(SQLiteConnection(db))
                hook?.postKey(SQLiteConnection(db))
                callback.onConfigure(db)
            }
            override fun onCreate(db: SupportSQLiteDatabase) = callback.onCreate(db)
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) =
                callback.onUpgrade(db, oldVersion, newVersion)
            override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) =
                callback.onDowngrade(db, oldVersion, newVersion)
            override fun onOpen(db: SupportSQLiteDatabase) = callback.onOpen(db)
            override fun onCorruption(db: SupportSQLiteDatabase) = callback.onCorruption(db)
        }
        return FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(hooked)
                .noBackupDirectory(configuration.useNoBackupDirectory)
                .allowDataLossOnRecovery(configuration.allowDataLossOnRecovery)
                .build()
        )
    }
}
