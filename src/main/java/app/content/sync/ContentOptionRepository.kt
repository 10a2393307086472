/*
 * Keeps the user's SVOD subscription store ids in a Room table and an in-memory list, refetching
 * them when the cache is missing, forced, or older than a day. It also turns fetched content
 * options into playable products. loadSubscriptions runs under a mutex. It reads the
 * "svod_subscriptions" timestamp row, fetches and saves when needed, then reloads the list from
 * the table. refreshSubscriptions wipes the list, the table and that timestamp, so the next load
 * refetches. loadContentOptions maps each fetched model by its context and drops any it cannot
 * resolve.
 */
package app.content.sync

import android.content.Context
import androidx.room.withTransaction
import app.catalog.Store
import app.catalog.Universe
import app.catalog.option.ContentOptionProduct
import app.contentoption.ContentOption
import app.entity.LastUpdateEntity
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.gen8.database.Gen8Database
import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionWsModel
import com.dalrera.android.tv.gen8.ws.transaction.model.SvodSubscriptionWsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import playable.PlayableCatalog
import playable.ProductBase
import repository.ContentCallback
import repository.SubscriptionRepository
import transaction.TransactionRepository
import tv.gen8.converters.toStoreDetail
import tv.gen8.converters.toSvodSubscription

internal class ContentOptionRepository(
    context: Context,
    private val config: GaiaGen8DataServiceConfig,
    private val callback: ContentCallback,
    refreshOnInit: Boolean
) : SubscriptionRepository {

    companion object {
        private val log = LoggerFactory.getLogger(ContentOptionRepository::class.java)
    }

    private val database: Gen8Database = Gen8Database.getInstance(context)
    private val dataSource = TransactionRepository(config, callback)
    /**
     * Changes to this list synchronize on the list itself, since refreshSubscriptions clears it
     * without taking the mutex.
     */
    private val subscriptions = arrayListOf<String>()
    /**
     * Lets only one loadSubscriptions call at a time fetch and rewrite the table.
     */
    private val mutex: Mutex = Mutex()

    init {
        if (refreshOnInit) {
            // The scope is not kept, so this initial load cannot be cancelled from this class.
            CoroutineScope(Dispatchers.IO).launch { loadSubscriptions() }
        }
    }

    override suspend fun refreshSubscriptions() {
        // NonCancellable makes the list, table and timestamp clear together even if the caller is
        // cancelled.
        withContext(NonCancellable) {
            synchronized(subscriptions) {
                subscriptions.clear()
            }
            database.svodSubscriptionDao().deleteAll()
            database.lastUpdateDao().deleteByFeature("svod_subscriptions")
        }
    }

    override suspend fun loadSubscriptions(forceRefresh: Boolean): DataResult<Boolean> {
        return mutex.withLock {
            // The same feature key is written after a successful save and deleted by
            // refreshSubscriptions.
            val lastUpdate = database.lastUpdateDao().getByFeature("svod_subscriptions")

            // Cached subscriptions stay valid for one day
            if (forceRefresh ||
                lastUpdate == null ||
                (System.currentTimeMillis() - lastUpdate.lastUpdate > 86400000L)) {
                // With a save at time t, a call at t + 86400001 ms refetches, while one at t +
                // 86400000 ms still uses the cache.
                withContext(NonCancellable) {
                    val result = dataSource.fetchSvodSubscriptions()
                    // On failure the old rows and timestamp stay, so the next call retries; the
                    // result is then Success(false), not Failure.
                    val success = saveSubscriptions(result)

                    if (success) {
                        database.lastUpdateDao().writeAll(LastUpdateEntity("svod_subscriptions", "", System.currentTimeMillis()))
                    }

                    // Load subscriptions after refresh to reflect local cache
                    val localSubscriptions = database.svodSubscriptionDao().getAll().map { it.storeId }
                    // The list is rebuilt from the table whether or not the fetch succeeded, so it
                    // always mirrors the stored cache.
                    synchronized(subscriptions) {
                        subscriptions.clear()
                        subscriptions.addAll(localSubscriptions)
                    }

                    DataResult.Success(success)
                }
            } else {
                // An empty table leaves the list empty, so each later call reads the table again.
                if (subscriptions.isEmpty()) {
                    val localSubscriptions = database.svodSubscriptionDao().getAll().map { it.storeId }
                    synchronized(subscriptions) {
                        subscriptions.addAll(localSubscriptions)
                    }
                }
                DataResult.Success(true)
            }
        }
    }

    override suspend fun loadContentOptions(storeId: String, universe: Universe): DataResult<PlayableCatalog> {
        return when (val result = dataSource.fetchContentOptions(storeId, universe)) {
            is DataResult.Success -> {
                // mapNotNull drops unsupported or unresolved options, so the catalog can hold
                // fewer items than were fetched.
                DataResult.Success(PlayableCatalog(
                    result.result.mapNotNull { productWsModel -> resolveContentOption(productWsModel) }
                ))
            }
            is DataResult.Failure -> DataResult.Failure(result.error)
        }
    }

    private suspend fun resolveContentOption(productWsModel: ContentOptionWsModel): ProductBase? {
        // The context is matched case-insensitively; any other value drops the option.
        return when (productWsModel.context.lowercase()) {
            "tvod", "svod" -> {
                // The store lookup may find nothing, leaving the product without store detail.
                val chain: Store? = database.storeDao().getByProductId(productWsModel.storeId)?.toStoreDetail()
                return ContentOptionProduct(chain, productWsModel)
            }
            "replay" -> {
                val channels = callback.getChannels(productWsModel.storeId)
                // Takes the first channel the user can access, otherwise the first channel; with
                // no channels the option is dropped.
                val channel = channels.firstOrNull { it.hasAccess }
                    ?: channels.firstOrNull()
                    ?: return null

                val chain: Store? = database.storeDao().getByProductId(productWsModel.storeId)?.toStoreDetail()
                app.replay.ContentOption(chain, productWsModel, channel)
            }
            "epg" -> {
                // An "epg" option without a channelId throws a NullPointerException here.
                val channel = callback.getChannel(productWsModel.channelId!!)
                if (channel != null) {
                    ContentOption(productWsModel, channel)
                } else {
                    null
                }
            }
            else -> null
        }
    }

    private suspend fun saveSubscriptions(result: DataResult<List<SvodSubscriptionWsModel>>): Boolean {
        return when (result) {
            is DataResult.Success -> {
                // Deleting and inserting in one transaction means readers never see a
                // half-replaced table.
                database.withTransaction {
                    database.svodSubscriptionDao().deleteAll()
                    result.result.forEach { model ->
                        database.svodSubscriptionDao().writeAll(arrayOf(model.toSvodSubscription()))
                    }
                }
                true
            }
            is DataResult.Failure -> false
        }
    }
}
