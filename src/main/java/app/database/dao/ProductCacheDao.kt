/*
 * Stores are written through the inherited BatchWriter. They are read one at a time by product id
 * (null when absent) or as the whole table.
 */
package app.database.dao

import app.entity.StoreEntity

/** The catalogue's stores (name, type, images, theme), as the store repository caches them. */
interface ProductCacheDao : BatchWriter {
    suspend fun deleteAll(): Int

    /** Deletes the stores of a type and adult flag. */
    suspend fun deleteByTypeAndAdult(type: String, isAdult: Boolean): Int

    suspend fun getByProductId(id: String): StoreEntity?

    /** Every stored store. */
    suspend fun getAll(): List<StoreEntity>
}
