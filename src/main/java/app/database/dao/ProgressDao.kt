package app.database.dao

import androidx.lifecycle.LiveData
import app.entity.FavoriteEntity

interface ProgressDao {

    /**
     * Takes a FavoriteEntity for the progress data, so callers must build that entity type.
     */
    suspend fun upsert(progress: FavoriteEntity)

    suspend fun deleteAll()

    fun observeByProductId(productId: String): LiveData<FavoriteEntity?>

    fun observeByPlurimediaId(plurimediaId: String): LiveData<FavoriteEntity?>

    /**
     * Observes by either id, mirroring the product-or-plurimedia lookup in the other dao.
     */
    fun observeByIds(productId: String, plurimediaId: String): LiveData<FavoriteEntity?>

}
