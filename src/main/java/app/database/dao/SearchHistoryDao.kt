/*
 * Callers add queries with writeAll and trim with deleteOld, which keeps only the rows with the
 * latest dates.
 */
package app.database.dao

import app.entity.SearchHistoryEntity

/** The catalogue database's `search_history` table: the queries that found something, newest kept. */
interface SearchHistoryDao {
    suspend fun writeAll(vararg entities: SearchHistoryEntity)

    /** Keeps the [SearchHistoryDaoImpl.KEPT] most recent queries. */
    suspend fun deleteOld()

    suspend fun deleteAll()
}
