/*
 * getByFeature gives null for a feature with no row, as it does right after deleteByFeature.
 */
package app.database.dao

import app.entity.LastUpdateEntity

/** The catalogue database's `last_update` table: when each feature (stores, subscriptions) was last fetched. */
interface LastUpdateDao {
    suspend fun getByFeature(feature: String): LastUpdateEntity?

    suspend fun writeAll(vararg entities: LastUpdateEntity)

    suspend fun deleteByFeature(feature: String)
}
