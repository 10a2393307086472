/*
 * Rows are written through BatchWriter. Both the purge and the lookup compare against a time the
 * caller passes in.
 */
package app.database.dao

import app.entity.SpotContentsEntity

/** The cached contents of the catalogue's spots, each kept until its expiration date. */
interface SpotContentsDao : BatchWriter {
    suspend fun deleteExpired(expirationDate: Long)

    suspend fun deleteAll()

    /** The entry of the id while its expiration date is strictly after now, otherwise null. */
    suspend fun getByIdNotExpired(id: String, now: Long): SpotContentsEntity?
}
