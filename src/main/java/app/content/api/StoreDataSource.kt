/*
 * Gives the catalogue's stores: getStore answers at once from those kept, findStoreById suspends,
 * and sync refreshes them.
 */
package app.content.api

import app.catalog.Store
import com.dalrera.android.services.common.api.data.DataResult

/** The stores the catalogue knows (app.content.sync.StoreRepository). */
interface StoreDataSource {
    /** Forgets the stores kept on the device; the next sync fetches them again. */
    suspend fun refreshStores()

    /**
     * Non-suspending lookup by id; null when the store is unknown.
     */
    fun getStore(storeId: String): Store?

    suspend fun findStoreById(id: String): Store?

    /** Fetches the stores unless those kept are less than a day old (or [force]). */
    suspend fun sync(force: Boolean = false): DataResult<Boolean>
}
