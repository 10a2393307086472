/*
 * Keeps an in-memory list of stores backed by a Room database, which is refilled from remote store
 * feeds. Construction launches a background sync. Under a mutex, sync either reuses data stamped
 * within the last 24 hours or fetches each enabled feed, rewrites its rows in a transaction and
 * rebuilds the list from the database. getStore answers only from the list, so it can return null
 * until a sync has filled it.
 */
package app.content.sync

import android.content.Context
import androidx.room.withTransaction
import app.catalog.Store
import app.content.api.ContentCallback
import app.content.api.StoreDataSource
import app.store.StoreRepository as StoreRemoteDataSource
import app.entity.LastUpdateEntity
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.gen8.database.Gen8Database
import com.dalrera.android.tv.gen8.ws.store.model.StoreWsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.LoggerFactory
import tv.gen8.converters.toStoreDetail
import tv.gen8.converters.toStoreSummary
import tv.gen8.converters.toTviSvodLinks

class StoreRepository(
    context: Context,
    private val config: GaiaGen8DataServiceConfig,
    callback: ContentCallback
) : StoreDataSource {

    private val database = Gen8Database.getInstance(context)
    private val remoteSync = StoreRemoteDataSource(config, callback)
    /**
     * Shared between background coroutines and callers; every access locks on the list itself,
     * separately from mutex.
     */
    private val stores = mutableListOf<Store>()
    private val mutex = Mutex()

    companion object {
        private val log = LoggerFactory.getLogger(StoreRepository::class.java)
    }

    init {
        CoroutineScope(Dispatchers.Default).launch {
            sync()
        }
    }

    override suspend fun refreshStores() {
        // NonCancellable keeps a cancelled caller from stopping between the deletes, so the next
        // sync finds no timestamp and fetches again.
        withContext(NonCancellable) {
            synchronized(stores) { stores.clear() }
            database.storeDao().deleteAll()
            database.lastUpdateDao().deleteByFeature("stores")
        }
    }

    override fun getStore(storeId: String): Store? {
        // Starts a sync without waiting for it and answers from whatever the list holds now.
        CoroutineScope(Dispatchers.Default).launch { sync() }
        synchronized(stores) { return stores.firstOrNull { it.id == storeId } }
    }

    override suspend fun findStoreById(id: String): Store? {
        sync()
        // Reads the database rather than the list, so it sees rows that sync has just written.
        return database.storeDao().getByProductId(id)?.toStoreDetail()
    }

    override suspend fun sync(force: Boolean) = mutex.withLock {
        // With all three feeds disabled, nothing is fetched and the list is left as it is.
        if (!config.storesVodEnabled && !config.storesSvodEnabled && !config.storesReplayEnabled) {
            DataResult.Success(true)
        } else {
            val lastUpdate = database.lastUpdateDao().getByFeature("stores")
            // Stored data is reused for 24 hours unless a refresh is forced
            if (!force && lastUpdate != null && System.currentTimeMillis() - lastUpdate.lastUpdate <= 86400000L) {
                // Refills an empty list from stored rows, for example on the first sync after
                // construction.
                if (stores.isEmpty()) reloadStores()
                DataResult.Success(true)
            } else {
                withContext(NonCancellable) {
                    var success = true
                    // success sits after the call, so later feeds still load after a failure;
                    // replay failing gives false, yet svod and vod are still persisted.
                    if (config.storesReplayEnabled) success = persistStores(remoteSync.loadReplayStores(), "replay") && success
                    if (config.storesSvodEnabled) {
                        success = persistStores(remoteSync.loadSvodStores(), "svod") && success
                        if (config.allowAdultStores) {
                            success = persistStores(remoteSync.loadSvodAdultStores(), "svod", isAdult = true) && success
                        }
                    }
                    if (config.storesVodEnabled) {
                        success = persistStores(remoteSync.loadVodStores(), "vod") && success
                        if (config.allowAdultStores) {
                            success = persistStores(remoteSync.loadVodAdultStores(), "vod", isAdult = true) && success
                        }
                    }
                    // One failed feed leaves any earlier timestamp unchanged.
                    if (success) {
                        database.lastUpdateDao().writeAll(LastUpdateEntity("stores", "", System.currentTimeMillis()))
                    }
                    // Runs even on partial failure, so feeds that did persist become visible.
                    reloadStores()
                    DataResult.Success(success)
                }
            }
        }
    }

    /**
     * Success replaces only the rows matching this type and adult flag in one transaction, so
     * adult and non-adult rows are replaced separately; Failure leaves the existing rows
     * untouched.
     */
    private suspend fun persistStores(result: DataResult<*>, type: String, isAdult: Boolean = false): Boolean = when (result) {
        is DataResult.Success<*> -> {
            database.withTransaction {
                database.storeDao().deleteByTypeAndAdult(type, isAdult)
                database.storeSiCodeDao().deleteByTypeAndAdult(type, isAdult)
                (result.result as List<StoreWsModel>).forEach { wsModel ->
                    database.storeDao().writeAll(arrayOf(wsModel.toStoreSummary(type, isAdult)))
                    wsModel.toTviSvodLinks(type, isAdult).forEach {
                        database.storeSiCodeDao().writeAll(arrayOf(it))
                    }
                }
            }
            true
        }
        is DataResult.Failure -> false
    }

    private suspend fun reloadStores() {
        // The suspending query runs before the lock, since a suspension point cannot sit inside a
        // synchronized block.
        val storeDetails = database.storeDao().getAll().map { it.toStoreDetail() }
        synchronized(stores) {
            stores.clear()
            stores.addAll(storeDetails)
        }
    }
}
