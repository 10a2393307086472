package app.database.dao

import app.entity.StructureEntity

interface StructureDao : BatchWriter<StructureEntity> {
    /**
     * Deletes the entries whose expiration date is strictly before the given value.
     */
    suspend fun deleteExpired(expirationDate: Long)

    suspend fun deleteAll()

    /**
     * Returns the entry only while its expiration date is strictly after now, otherwise null.
     */
    suspend fun findValidById(id: String, now: Long): StructureEntity?
}
