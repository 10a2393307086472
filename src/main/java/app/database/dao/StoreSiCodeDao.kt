package app.database.dao

import app.entity.StoreSiCodeEntity

interface StoreSiCodeDao : BatchWriter<StoreSiCodeEntity> {
    /**
     * Deletes the rows matching both type and adult flag.
     */
    suspend fun deleteByTypeAndAdult(type: String, isAdult: Boolean): Int
}
