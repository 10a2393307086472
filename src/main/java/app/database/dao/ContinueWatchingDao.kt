package app.database.dao

import androidx.lifecycle.LiveData
import app.entity.ContinueWatchingEntity

/**
 * Each find call suspends and yields at most one row or null, while each observe call returns
 * LiveData that re-runs its query whenever the table changes.
 */
interface ContinueWatchingDao {

    suspend fun insert(cw: ContinueWatchingEntity): Long

    suspend fun deleteAll()

    suspend fun findByProduct(productId: String): ContinueWatchingEntity?

    suspend fun findByPlurimedia(plurimediaId: String): ContinueWatchingEntity?

    suspend fun findByProductOrPlurimedia(productId: String, plurimediaId: String): ContinueWatchingEntity?

    fun observeByProduct(productId: String): LiveData<ContinueWatchingEntity?>

    fun observeByPlurimedia(plurimediaId: String): LiveData<ContinueWatchingEntity?>

    fun observeByProductOrPlurimedia(productId: String, plurimediaId: String): LiveData<ContinueWatchingEntity?>

}
