/*
 * Raw-SQL history store: an insert replaces any row it conflicts with, and each write runs in its
 * own write call.
 */
package app.database.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import app.entity.SearchHistoryEntity
import java.util.concurrent.Callable

class SearchHistoryDaoImpl(private val database: RoomDatabase) : SearchHistoryDao {

    private suspend fun write(sql: String, vararg args: Any) = CoroutinesRoom.execute(database, true, Callable {
        database.openHelper.writableDatabase.execSQL(sql, args)
    })

    override suspend fun writeAll(vararg entities: SearchHistoryEntity) = entities.forEach {
        write("INSERT OR REPLACE INTO `search_history` (`query`,`date`) VALUES (?,?)", it.query, it.date)
    }

    override suspend fun deleteOld() =
        write("DELETE FROM `search_history` WHERE `query` NOT IN (SELECT `query` FROM `search_history` ORDER BY `date` DESC LIMIT ?)", KEPT)

    override suspend fun deleteAll() = write("DELETE FROM `search_history`")

    companion object {
        const val KEPT = 10

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
