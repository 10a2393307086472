/* Stand-in for SQLCipher's SQLiteDatabaseHook (see SupportOpenHelperFactory here). */
package net.zetetic.database.sqlcipher

interface SQLiteDatabaseHook {
    fun preKey(connection: SQLiteConnection)
    fun postKey(connection: SQLiteConnection)
}
