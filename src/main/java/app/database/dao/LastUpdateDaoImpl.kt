/*
 * Implements LastUpdateDao with raw SQL through CoroutinesRoom: the read takes the read path and
 * every write is its own write call.
 */
package app.database.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import app.entity.LastUpdateEntity
import java.util.concurrent.Callable

class LastUpdateDaoImpl(private val database: RoomDatabase) : LastUpdateDao {

    /**
     * Each call is its own write transaction. writeAll therefore commits one entity at a time, and
     * a failure keeps the entities already written.
     */
    private suspend fun write(sql: String, vararg args: Any) = CoroutinesRoom.execute(database, true, Callable {
        database.openHelper.writableDatabase.execSQL(sql, args)
    })

    override suspend fun getByFeature(feature: String): LastUpdateEntity? = CoroutinesRoom.execute(database, false, Callable {
        database.query("SELECT `feature`, `version`, `last_update` FROM `last_update` WHERE `feature` = ?", arrayOf(feature)).use {
            // Columns are read by position, matching the SELECT order. use closes the cursor, and
            // only the first row counts.
            if (it.moveToFirst()) LastUpdateEntity(it.getString(0), it.getString(1), it.getLong(2)) else null
        }
    })

    override suspend fun writeAll(vararg entities: LastUpdateEntity) = entities.forEach {
        write("INSERT OR REPLACE INTO `last_update` (`feature`,`version`,`last_update`) VALUES (?,?,?)", it.feature, it.version, it.lastUpdate)
    }

    override suspend fun deleteByFeature(feature: String) = write("DELETE FROM `last_update` WHERE `feature` = ?", feature)

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
