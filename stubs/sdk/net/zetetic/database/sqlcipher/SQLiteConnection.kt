/*
 * Stand-in for SQLCipher's SQLiteConnection (see SupportOpenHelperFactory here): runs a statement on
 * the Android SQLite database it wraps. SQLite ignores pragmas it does not know (cipher_*).
 */
package net.zetetic.database.sqlcipher

import android.os.CancellationSignal
import androidx.sqlite.db.SupportSQLiteDatabase

class SQLiteConnection(private val db: SupportSQLiteDatabase) {
    /**
     * The cancellation signal is never read here, unlike SQLCipher's connection, which can cancel
     * a running statement through it.
     */
    fun execute(sql: String, bindArgs: Array<Any?>?, cancellationSignal: CancellationSignal?) {
        db.query(sql, bindArgs ?: emptyArray()).use { it.moveToFirst() }
    }
}
