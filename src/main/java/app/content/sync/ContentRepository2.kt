/*
 * Combines a remote content service with a local Room database. Detail, episode, bonus and
 * similar-content queries go straight to the remote source and are converted to catalog models.
 * Favorites and continue-watching are mirrored locally. Each change is sent to the remote first,
 * and on success a background refresh replaces the local table inside a transaction, so LiveData
 * observers on the DAOs see the new rows. Each mirrored table has its own mutex and last-sync
 * timestamp, and `refreshAll` clears both timestamps and both tables so the next refresh fetches
 * again.
 */
package app.content.sync

import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.room.withTransaction
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.gen8.database.Gen8Database
import com.dalrera.android.tv.gen8.ws.content.model.ContentDetailWsModel
import com.dalrera.android.tv.gen8.ws.content.model.ContinueWatchingWsModel
import com.dalrera.android.tv.gen8.ws.content.model.FavoriteIdWsModel
import com.dalrera.android.tv.gen8.ws.content.model.GetBonusesResponseWsModel
import com.dalrera.android.tv.gen8.ws.content.model.GetEpisodesResponseWsModel
import app.content.api.ContentCallback
import app.content.api.ContentDataSource
import app.entity.ContinueWatchingEntity
import app.entity.FavoriteEntity
import app.catalog.ApiError
import app.catalog.Content
import app.catalog.ContentDetails
import app.catalog.ContinueWatching
import app.catalog.PagedResults
import app.catalog.SortDirection
import app.catalog.SortField
import app.catalog.Universe
import app.channel2.ContentUniverse
import app.remote.api.ContentRepository
import tv.gen8.converters.toContent
import tv.gen8.converters.toContentDetail
import tv.gen8.converters.toFeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.LoggerFactory

class ContentRepository2(context: Context, private val config: GaiaGen8DataServiceConfig, callback: ContentCallback) : ContentDataSource {

    companion object {
        private val LOG = LoggerFactory.getLogger(ContentRepository2::class.java)
    }


    // region Občné položky

    private val database = Gen8Database.getInstance(context)
    /**
     * Every network call in this class goes through this remote source, which is built from the
     * same config and callback.
     */
    private val remoteSource = ContentRepository(config, callback)

    // Mutex zabráň, súbežnému synchronizovaniu
    private val syncMutex = Mutex()
    /**
     * Guards `refreshContinueWatching`, while `syncMutex` guards `refreshFavorites`, so the two
     * tables can refresh at the same time but each one only once at a time.
     */
    private val pushMutex = Mutex()

    // Delta čas založený na plnej synchronizácií favorites (celý zoznam nastaviny, celá databáza)
    private var lastFullSyncTime: Long = 0L

    // Čas poslednej synchronizácie continue watching
    private var lastRemoteSyncTime: Long = 0L

    // endregion


    override suspend fun refreshAll() = withContext(Dispatchers.IO) {
        // Zeroing the timestamps makes the next refresh skip its one-second shortcut and fetch
        // from the remote.
        lastFullSyncTime = 0L
        lastRemoteSyncTime = 0L
        database.continueWatchingDao().deleteAll()
        database.favoriteDao().deleteAll()
    }


    /**
     * An observed row means the item is a favorite, and null means it is not, so the row's fields
     * are ignored.
     */
    private fun convertFavoriteEntity(entity: FavoriteEntity?) = entity != null
    override suspend fun removeFavorite(favoriteId: String, plurimediaId: String?, universe: Universe): DataResult<*> {
        // An AGGREGATE item is keyed by its plurimedia id, falling back to `favoriteId` when that
        // is null. Every other universe is sent as PROVIDER with `favoriteId`.
        val result: DataResult<*> =
            if (universe != Universe.AGGREGATE) remoteSource.deleteFavorite(favoriteId, Universe.PROVIDER)
            else remoteSource.deleteFavorite(plurimediaId ?: favoriteId, Universe.AGGREGATE)
        // The local table is resynced in a detached coroutine, so this method returns the remote
        // result without waiting for the database to change.
        if (result is DataResult.Success<*>) {
            CoroutineScope(Dispatchers.Default).launch {
                refreshFavorites()
            }
        }
        return result
    }

    override fun observeFavorite(contentId: String, plurimediaId: String?, universe: Universe): LiveData<Boolean> {
        // With a plurimedia id, both ids are used. Without one, a PROVIDER item is looked up by
        // product id and every other universe, AGGREGATE included, by plurimedia id.
        val live = plurimediaId?.let { database.favoriteDao().observeByIds(contentId, plurimediaId) } ?:
        if (universe == Universe.PROVIDER) database.favoriteDao().observeByProductId(contentId) else database.favoriteDao().observeByPlurimediaId(contentId)
        return live.map { convertFavoriteEntity(it) }
    }

    override suspend fun refreshFavorites(): DataResult<Boolean> {
        syncMutex.withLock {
            // Skips the network when the last successful sync is at most 1000 ms old. For example,
            // a sync at 10_000 and a call at 10_800 gives 800, which returns Success(true) at
            // once, while a call at 11_001 fetches again.
            if (lastFullSyncTime != 0L && System.currentTimeMillis() - lastFullSyncTime <= DateUtils.SECOND_IN_MILLIS) {
                return DataResult.Success(true)
            }
            // The call is made while holding the lock, so a second caller waits and then usually
            // hits the one-second shortcut above.
            val result = remoteSource.getFavoriteIds()
            when (result) {
                is DataResult.Success<List<FavoriteIdWsModel>> -> {
                    // The delete and the inserts share one transaction, so observers never see the
                    // half-empty table in between. An empty remote list leaves the table empty.
                    database.withTransaction {
                        database.favoriteDao().deleteAll()
                        result.result.forEach {
                            database.favoriteDao().upsert(
                                FavoriteEntity(
                                    productId = it.productId,
                                    plurimediaId = it.plurimediaId,
                                    universe = it.universe
                                )
                            )
                        }
                    }
                    lastFullSyncTime = System.currentTimeMillis()
                    return DataResult.Success(true)
                }
                else -> {
                    // A remote failure is reported as Success(false), not as Failure. The
                    // timestamp stays unchanged, so the next call tries again.
                    return DataResult.Success(false)
                }
            }
        }
    }

    override suspend fun addFavorite(favoriteId: String, plurimediaId: String?, universe: Universe): DataResult<*> {
        val result: DataResult<*> =
            if (universe != Universe.AGGREGATE) remoteSource.addFavorite(favoriteId, Universe.PROVIDER)
            else remoteSource.addFavorite(plurimediaId ?: favoriteId, Universe.AGGREGATE)
        if (result is DataResult.Success<*>) {
            CoroutineScope(Dispatchers.Default).launch {
                refreshFavorites()
            }
        }
        return result
    }

    override suspend fun fetchSimilar(url: String): DataResult<List<Content>> {
        // Items whose conversion returns null are dropped, so the list can be shorter than the
        // remote response.
        val result = remoteSource.getSimilarContents(url, null, null)
        return when (result) {
            is DataResult.Success -> DataResult.Success(
                result.result.mapNotNull { it.toContent() }
            )
            is DataResult.Failure -> DataResult.Failure(result.error)
        }
    }

    override suspend fun loadContentDetails(contentUrl: String, universe: Universe): DataResult<ContentDetails> {
        val result = remoteSource.getContentDetail(contentUrl, universe)

        return when (result) {
            is DataResult.Success<ContentDetailWsModel> -> {
                // A response that cannot be converted becomes an AppError carrying the requested
                // URL, not a null success.
                val details: ContentDetails? = result.result.toContentDetail()
                if (details != null) DataResult.Success(details)
                else DataResult.Failure(DataError.AppError(ApiError.MessageError("getContentDetails($contentUrl) not found")))
            }
            is DataResult.Failure -> {
                DataResult.Failure(result.error)
            }
        }
    }

    override suspend fun fetchEpisodes(
        seasonId: String,
        page: Int,
        size: Int,
        sortOrder: SortDirection,
        watchedFilter: SortField
    ): DataResult<PagedResults> {
        val result = remoteSource.getContentEpisodes(seasonId, page, size, sortOrder, watchedFilter)
        val paged = when (result) {
            is DataResult.Success<GetEpisodesResponseWsModel> -> {
                // Episodes that fail conversion are dropped, while page, size and count are copied
                // from the response. As a result, the list can hold fewer items than count
                // suggests.
                val episodes = result.result.content.mapNotNull { it.toContentDetail() }
                DataResult.Success(PagedResults(result.result.page, result.result.size, result.result.count, episodes))
            }
            is DataResult.Failure -> {
                DataResult.Failure(result.error)
            }
        }
        return paged
    }

    override suspend fun fetchBonuses(videoId: String): DataResult<List<ContentDetails>> {
        val result = remoteSource.getContentBonuses(videoId)
        return when (result) {
            is DataResult.Success<GetBonusesResponseWsModel> ->
                DataResult.Success(result.result.bonuses?.mapNotNull { it.toContentDetail() } ?: emptyList())
            is DataResult.Failure -> DataResult.Failure(result.error)
        }
    }


    /**
     * A null entity stays null, so observers receive null when no row matches.
     */
    private fun convertContinueWatchingEntity(entity: ContinueWatchingEntity?) = entity?.toFeedItem()

    override suspend fun refreshContinueWatching(): DataResult<Boolean> {
        return withContext(Dispatchers.IO) {
            // Same pattern as `refreshFavorites`, with its own lock and timestamp, but run on the
            // IO dispatcher. Returning from inside `withLock` still releases the mutex.
            pushMutex.withLock {
                if (lastRemoteSyncTime != 0L && System.currentTimeMillis() - lastRemoteSyncTime <= DateUtils.SECOND_IN_MILLIS) {
                    return@withContext DataResult.Success(true)
                }
                val result = remoteSource.getContinueWatching()
                when (result) {
                    is DataResult.Success<List<ContinueWatchingWsModel>> -> {
                        // Each remote item becomes one row. The remote `id` is stored as productId
                        // and `serieId` as seriesId.
                        database.withTransaction {
                            database.continueWatchingDao().deleteAll()
                            result.result.forEach {
                                database.continueWatchingDao().insert(
                                    ContinueWatchingEntity(
                                        productId = it.id,
                                        plurimediaId = it.plurimediaId,
                                        duration = it.duration,
                                        watchingOffset = it.watchingOffset,
                                        language = it.language,
                                        subtitlesLanguage = it.subtitlesLanguage,
                                        seriesId = it.serieId,
                                        seasonId = it.seasonId
                                    )
                                )
                            }
                        }
                        // The timestamp is set only after the transaction commits, so a failed
                        // write leaves the next call free to fetch again.
                        lastRemoteSyncTime = System.currentTimeMillis()
                        return@withContext DataResult.Success(true)
                    }
                    else -> return@withContext DataResult.Success(false)
                }
            }
        }
    }

    override suspend fun removeFavorites(items: List<ContentUniverse>): DataResult<*> {
        // Deletes several favorites in one remote call. The local table changes only through the
        // refresh that follows.
        val result = remoteSource.deleteFavorites(items)
        if (result is DataResult.Success<*>) {
            // Fire-and-forget refresh, as in removeFavorite. Only a successful remote call
            // triggers it.
            CoroutineScope(Dispatchers.Default).launch {
                refreshFavorites()
            }
        }
        return result
    }

    override suspend fun findContinueWatching(plurimediaUrl: String?, plurimediaId: String?): ContinueWatching? =
        when {
            // When both keys are given, the DAO is asked for a row matching either one.
            // `plurimediaUrl` is passed where a product id is expected. With neither key, no query
            // runs and the result is null.
            plurimediaUrl != null && plurimediaId != null -> database.continueWatchingDao().findByProductOrPlurimedia(plurimediaUrl, plurimediaId)
            plurimediaUrl != null -> database.continueWatchingDao().findByProduct(plurimediaUrl)
            plurimediaId != null -> database.continueWatchingDao().findByPlurimedia(plurimediaId)
            else -> null
        }?.toFeedItem()

    override fun observeContinueWatching(plurimediaUrl: String?, plurimediaId: String?): LiveData<ContinueWatching?> {
        val live: LiveData<ContinueWatchingEntity?> =
            when {
                // The key cases match `findContinueWatching`. With neither key, a new
                // MutableLiveData is returned whose value is never set.
                plurimediaUrl != null && plurimediaId != null -> database.continueWatchingDao().observeByProductOrPlurimedia(plurimediaUrl, plurimediaId)
                plurimediaUrl != null -> database.continueWatchingDao().observeByProduct(plurimediaUrl)
                plurimediaId != null -> database.continueWatchingDao().observeByPlurimedia(plurimediaId)
                else -> return MutableLiveData()
            }
        // The mapping runs on every database emission, so progress written by a refresh reaches
        // observers without another call.
        return live.map { convertContinueWatchingEntity(it) }
    }

    override suspend fun removeContinueWatching(items: List<String>): DataResult<*> {
        // After a successful remote delete, only the continue-watching table is refreshed in the
        // background. The result is returned before that refresh ends.
        val result = remoteSource.deleteContinueWatchingItems(items)
        if (result is DataResult.Success<*>) {
            CoroutineScope(Dispatchers.Default).launch {
                refreshContinueWatching()
            }
        }
        return result
    }
}
