/*
 * Serves catalog structures and spot contents to the app, using a local database as a time-limited
 * cache in front of a remote content source. Structure requests and the CDN-aware spot lookup
 * check the cache first, fetch remotely only on a miss, and write the result back when the
 * response has an expiry. The paged spot listings always go to the remote source and are never
 * cached. Remote models are converted into catalog types. Empty spot results are reported through
 * the callback's tracker.
 */
package app.content.sync

import android.content.Context
import app.cache.CacheControlData
import app.catalog.ApiError
import app.catalog.SpotContents
import app.catalog.Structure
import app.content.api.ContentCallback
import app.content.ContentSource
import app.entity.SpotContentsEntity
import app.entity.StructureEntity
import api.content.ContentRepository as ContentRemoteDataSource
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.tv.gen8.database.Gen8Database
import com.dalrera.android.tv.gen8.ws.animation.model.SpotContentsResponseWsModel
import com.dalrera.android.tv.gen8.ws.animation.model.StructureWsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import tv.gen8.converters.parseLayout
import tv.gen8.converters.toContent
import tv.gen8.converters.toStructure

/**
 * The CDN flag changes the cache key, not only the remote call. Entries fetched via the CDN get a
 * "cdn_" prefix, so they are cached apart from direct fetches of the same key.
 */
class ContentRepository(
    context: Context,
    private val config: GaiaGen8DataServiceConfig,
    private val callback: ContentCallback
) : ContentSource {

    /**
     * Both cache tables live in this database. Structures are stored by cache key, and spot
     * contents by cache key or by key plus id type.
     */
    private val database = Gen8Database.getInstance(context)
    /**
     * Built from the same config and callback this class receives. The callback is also used here
     * for tracker events.
     */
    private val remote = ContentRemoteDataSource(config, callback)

    /**
     * Despite the name, this fetches nothing. It clears both cache tables, so the next structure
     * or CDN-aware spot request goes to the remote source.
     */
    override suspend fun prefetchAll() {
        // NonCancellable lets both deletes finish even if the caller is cancelled between them, so
        // one table is never cleared without the other.
        withContext(NonCancellable) {
            database.structureDao().deleteAll()
            database.spotContentsDao().deleteAll()
        }
    }

    override suspend fun getExplorer(): DataResult<Structure> =
        resolveStructure("bfmrmc_explorer_v1") { remote.fetchStructure("bfmrmc", "v1", "explorer") }

    /**
     * For example, id "abc" with useCdn true gives the key "cdn_abc". That key is also passed on
     * as the spot id, so tracker events carry the prefixed key.
     */
    override suspend fun fetchStructure(id: String, useCdn: Boolean): DataResult<SpotContents> {
        val cacheKey = if (useCdn) "cdn_$id" else id
        return loadSpotOrFetch(cacheKey, useCdn, null) {
            remote.fetchSpotContent(id, null, useCdn)
        }
    }

    /**
     * This call is uncached. If the response has no id, the requested spotId is used. Layout is
     * always null here, unlike the other spot listings.
     */
    override suspend fun getSpotPage(spotId: String, offset: Int, count: Int): DataResult<SpotContents> {
        return when (val r = remote.fetchTileContent(spotId, offset, count)) {
            is DataResult.Success -> {
                val ws = r.result
                DataResult.Success(SpotContents(
                    id = ws.id ?: spotId, title = ws.title, source = ws.source, feature = ws.feature, layout = null,
                    contents = ws.items?.mapNotNull { it.toContent() } ?: emptyList()
                ))
            }
            is DataResult.Failure -> DataResult.Failure(r.error)
        }
    }

    /**
     * Like getSpotByTitle, getSpotRange and getSpotDetails, this reads only from the remote source
     * and keeps the layout parsed from the response.
     */
    override suspend fun getSpotList(offset: Int, count: Int): DataResult<SpotContents> {
        return when (val r = remote.fetchSpotAllAudiences(offset, count)) {
            is DataResult.Success -> {
                val ws = r.result
                DataResult.Success(SpotContents(
                    id = ws.id!!, title = ws.title, source = ws.source, feature = ws.feature,
                    layout = parseLayout(ws.layout),
                    contents = ws.items?.mapNotNull { it.toContent() } ?: emptyList()
                ))
            }
            is DataResult.Failure -> DataResult.Failure(r.error)
        }
    }

    override suspend fun getSpotByTitle(title: String, offset: Int, count: Int): DataResult<SpotContents> {
        return when (val r = remote.fetchSpotMore(title, offset, count)) {
            is DataResult.Success -> {
                val ws = r.result
                DataResult.Success(SpotContents(
                    id = ws.id!!, title = ws.title, source = ws.source, feature = ws.feature,
                    layout = parseLayout(ws.layout),
                    contents = ws.items?.mapNotNull { it.toContent() } ?: emptyList()
                ))
            }
            is DataResult.Failure -> DataResult.Failure(r.error)
        }
    }

    override suspend fun getSpotRange(offset: Int, count: Int): DataResult<SpotContents> {
        return when (val r = remote.fetchSpotFavorites(offset, count)) {
            is DataResult.Success -> {
                val ws = r.result
                DataResult.Success(SpotContents(
                    id = ws.id!!, title = ws.title, source = ws.source, feature = ws.feature,
                    layout = parseLayout(ws.layout),
                    contents = ws.items?.mapNotNull { it.toContent() } ?: emptyList()
                ))
            }
            is DataResult.Failure -> DataResult.Failure(r.error)
        }
    }

    /**
     * Same cache-then-remote flow as resolveStructure, but the remote call is fetchMenu. The cache
     * key gets the "cdn_" prefix while the raw key goes to the remote call.
     */
    override suspend fun getStructureByKey(key: String, useCdn: Boolean): DataResult<Structure> {
        val cacheKey = if (useCdn) "cdn_$key" else key
        loadStructureCached(cacheKey)?.let { return DataResult.Success(it) }
        return mapStructureResult(cacheKey, remote.fetchMenu(key, useCdn))
    }

    override suspend fun getSearchResults(): DataResult<Structure> =
        resolveStructure("bfmrmc_search_v1") { remote.fetchStructure("bfmrmc", "v1", "search") }

    override suspend fun getHomeStructure(useCdn: Boolean): DataResult<Structure> {
        // This yields "cdn_bfmrmc_home_v1" or "bfmrmc_home_v1", so CDN and direct home structures
        // are cached separately.
        val key = (if (useCdn) "cdn_" else "") + "bfmrmc_home_v1"
        return resolveStructure(key) { remote.fetchStructure("bfmrmc", "v1", "home", useCdn) }
    }

    override suspend fun getSpotDetails(offset: Int, count: Int): DataResult<SpotContents> {
        return when (val r = remote.fetchSpotContinueWatching(offset, count)) {
            is DataResult.Success -> {
                val ws = r.result
                DataResult.Success(SpotContents(
                    id = ws.id!!, title = ws.title, source = ws.source, feature = ws.feature,
                    layout = parseLayout(ws.layout),
                    contents = ws.items?.mapNotNull { it.toContent() } ?: emptyList()
                ))
            }
            is DataResult.Failure -> DataResult.Failure(r.error)
        }
    }

    private suspend fun loadStructureCached(id: String): Structure? {
        // Expired cache entries are purged in the background
        CoroutineScope(Dispatchers.IO).launch {
            database.structureDao().deleteExpired(System.currentTimeMillis())
            database.spotContentsDao().deleteExpired(System.currentTimeMillis())
        }
        return database.structureDao().findValidById(id, System.currentTimeMillis())?.let {
            // The stored expiration date is carried into the converted Structure, so callers see
            // when the cached copy lapses.
            it.structureWsModel.toStructure(it.expirationDate)
        }
    }

    private suspend fun resolveStructure(
        cacheKey: String,
        fetch: suspend () -> DataResult<CacheControlData<StructureWsModel>>
    ): DataResult<Structure> {
        // A valid cached entry short-circuits the request. The fetch lambda runs only on a miss.
        loadStructureCached(cacheKey)?.let { return DataResult.Success(it) }
        return mapStructureResult(cacheKey, fetch())
    }

    private suspend fun loadSpotContents(
        spotId: String, cacheKey: String, useCdn: Boolean,
        fetch: suspend () -> DataResult<CacheControlData<SpotContentsResponseWsModel>>
    ): DataResult<SpotContents> {
        return when (val r = fetch()) {
            is DataResult.Success -> {
                val cached = r.result
                val ws = cached.data
                // A response is written to the cache only if it has an expiry and a non-empty item
                // list. Responses without an expiry, or with no items, are returned but not
                // stored.
                cached.expiryMillis?.let { exp ->
                    if (!ws.items.isNullOrEmpty()) {
                        database.spotContentsDao().writeAll(arrayOf(SpotContentsEntity(cacheKey, ws, exp)))
                    }
                }
                val items = ws.items?.mapNotNull { it.toContent() } ?: emptyList()
                val prefix = remote.selectPrefix(useCdn)
                // Only one event is sent. If the raw list is empty, "empty_list" is sent. If the
                // raw list was null, or every item failed conversion, "empty_converted_list" is
                // sent. A null list fails the first check because null == true is false.
                when {
                    ws.items?.isEmpty() == true ->
                        callback.getTracker().onEvent(Event.newBuilder().type("data_" + prefix + "_spot_content_v2").key("empty_list").value(spotId).build())
                    items.isEmpty() ->
                        callback.getTracker().onEvent(Event.newBuilder().type("data_" + prefix + "_spot_content_v2").key("empty_converted_list").value(spotId).build())
                }
                DataResult.Success(SpotContents(
                    id = ws.id!!, title = ws.title, source = ws.source, feature = ws.feature,
                    layout = parseLayout(ws.layout),
                    contents = items,
                    expirationDate = cached.expiryMillis
                ))
            }
            is DataResult.Failure -> DataResult.Failure(r.error)
        }
    }

    private suspend fun loadSpotOrFetch(
        spotId: String, useCdn: Boolean, idType: String?,
        fetch: suspend () -> DataResult<CacheControlData<SpotContentsResponseWsModel>>
    ): DataResult<SpotContents> {
        // With an id type, the key joins both parts, for example "abc" and "x" give "abc*x".
        // Without one, the spot id is used as is.
        val cacheKey = if (idType == null) spotId else "$spotId*$idType"
        database.spotContentsDao().getByIdNotExpired(cacheKey, System.currentTimeMillis())?.let { entity ->
            val ws = entity.spotContentsWsModel
            // On a cache hit, the stored remote model is converted again on every read, and the
            // entity's expiration date is reused.
            return DataResult.Success(SpotContents(
                id = ws.id!!, title = ws.title, source = ws.source, feature = ws.feature,
                layout = parseLayout(ws.layout),
                contents = ws.items?.mapNotNull { it.toContent() } ?: emptyList(),
                expirationDate = entity.expirationDate
            ))
        }
        return loadSpotContents(spotId, cacheKey, useCdn, fetch)
    }

    private suspend fun mapStructureResult(
        cacheKey: String,
        result: DataResult<CacheControlData<StructureWsModel>>
    ): DataResult<Structure> = when (result) {
        is DataResult.Success -> {
            val cached = result.result
            val ws = cached.data
            // The cache write happens before conversion. A model that toStructure rejects is still
            // stored, and the caller gets an "invalid_structure" failure.
            cached.expiryMillis?.let { database.structureDao().writeAll(arrayOf(StructureEntity(cacheKey, ws, it))) }
            ws.toStructure(cached.expiryMillis)
                ?.let { DataResult.Success(it) }
                ?: DataResult.Failure(DataError.AppError(ApiError.MessageError("invalid_structure")))
        }
        is DataResult.Failure -> DataResult.Failure(result.error)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ContentRepository::class.java)
    }
}
