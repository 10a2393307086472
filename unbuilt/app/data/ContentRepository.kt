/*
 * Serves content lists, details, pages, playable catalogs and filtered lists read-through, using
 * in-memory caches in front of the content and transaction services. Each public getter checks its
 * own TimedCache and, on a hit, returns a new Success wrapping the cached value. On a miss it
 * calls the service and stores only successful results for five minutes. Failures go back to the
 * caller uncached. Each cache is created on first use, and clearCaches empties all of them.
 */
package app.data

import com.dalrera.android.services.common.api.data.DataResult
import org.slf4j.LoggerFactory
import ld.ContentDataService
import ld.ContentSource
import ld.TransactionDataService
import app.catalog.Category
import app.catalog.Channel
import app.catalog.ContentDetails
import app.catalog.PagedResults
import app.catalog.Universe
import playable.PlayableCatalog

class ContentRepository(
    private val gen8ContentDataService: ContentDataService,
    private val gen8TransactionDataService: TransactionDataService,
    private val gen8AnimationDataService: ContentSource
) {
    /**
     * Each lazy builds its map only when a getter or clearCaches first reads .value, so calling
     * clearCaches forces all seven to be created.
     */
    private val detailCache = lazy { TimedCache() }
    private val transactionCache = lazy { TimedCache() }
    private val animationCache = lazy { TimedCache() }
    private val listCache = lazy { TimedCache() }
    private val searchCache = lazy { TimedCache() }
    private val keyedMap = lazy { HashMap<String, Any>() }
    private val keyedMap2 = lazy { HashMap<String, Any>() }

    fun clearCaches() {
        getDetailCache().clear()
        getAnimationCache().clear()
        getTransactionCache().clear()
        getListCache().clear()
        getSearchCache().clear()
        getKeyedMap().clear()
        getKeyedMap2().clear()
    }

    suspend fun getList(id: String): DataResult<*> {
        // A hit requires the stored value to be a List that has not expired; any other type, or an
        // expired entry, falls through to the service.
        val cached = getSearchCache().get(id) as? List<*>
        if (cached != null) {
            return DataResult.Success(cached)
        }
        val result = gen8ContentDataService.getContentList(id)
        if (result !is DataResult.Success) {
            return result
        }
        getSearchCache().put(id, result.result)
        return result
    }

    suspend fun getDetail(id: String, type: Universe): DataResult<*> {
        val cached = getDetailCache().get(id) as? ContentDetails
        if (cached != null) {
            return DataResult.Success(cached)
        }
        val result = gen8ContentDataService.getContentDetails(id, type)
        if (result !is DataResult.Success) {
            return result
        }
        // The cast throws if the service succeeds with something other than ContentDetails. The
        // entry is keyed by the details' own id, which later lookups compare against the requested
        // id, and type is not part of the key.
        val content = result.result as ContentDetails
        getDetailCache().put(content.getId(), content)
        return result
    }

    suspend fun getPage(
        id: String,
        series: Int,
        quality: Int,
        category: Category?,
        channel: Channel?
    ): DataResult<*> {
        // Example: id "a", series 1, quality 2 and no category or channel give the key
        // "a12defaultdefault".
        val cacheKey = buildCacheKey(id, series, quality, category, channel)
        val cached = getAnimationCache().get(cacheKey) as? PagedResults
        if (cached != null) {
            return DataResult.Success(cached)
        }
        val result = when {
            category != null || channel != null -> {
                when {
                    // The outer branch ensures channel is non-null whenever category is null, so
                    // this !! cannot throw.
                    category == null -> gen8ContentDataService.getContentPage(id, series, quality, channel = channel!!)
                    channel == null -> gen8ContentDataService.getContentPage(id, series, quality, category)
                    else -> gen8ContentDataService.getContentPageWithFilters(id, series, quality, category, channel)
                }
            }
            else -> gen8ContentDataService.getContentPage(id, series, quality)
        }
        if (result is DataResult.Success) {
            getAnimationCache().put(cacheKey, result.result)
        }
        return result
    }

    /**
     * Same read-through pattern against the transaction service; type is not part of the cache
     * key.
     */
    suspend fun getTransaction(id: String, type: Universe): DataResult<*> {
        val cached = getTransactionCache().get(id) as? PlayableCatalog
        if (cached != null) {
            return DataResult.Success(cached)
        }
        val result = gen8TransactionDataService.getPlayableCatalog(id, type)
        if (result is DataResult.Success) {
            getTransactionCache().put(id, result.result)
        }
        return result
    }

    suspend fun getFilteredList(id: String, filter: String): DataResult<*> {
        // Keyed by id alone, so a hit returns whatever list was stored for that id, whatever
        // filter is passed.
        val cached = getListCache().get(id) as? List<*>
        if (cached != null) {
            return DataResult.Success(cached)
        }
        val result = gen8ContentDataService.getContentListFiltered(id, filter)
        if (result is DataResult.Success) {
            getListCache().put(id, result.result)
        }
        return result
    }

    private fun buildCacheKey(id: String, series: Int, quality: Int, category: Category?, channel: Channel?): String {
        val categoryStr = category?.getKey() ?: "default"
        val channelStr = channel?.getKey() ?: "default"
        return "${id}${series}${quality}${categoryStr}${channelStr}"
    }

    private fun getAnimationCache() = animationCache.value
    private fun getTransactionCache() = transactionCache.value
    private fun getDetailCache() = detailCache.value
    private fun getListCache() = listCache.value
    private fun getSearchCache() = searchCache.value
    private fun getKeyedMap() = keyedMap.value
    private fun getKeyedMap2() = keyedMap2.value

    companion object {
        private val LOG = LoggerFactory.getLogger(ContentRepository::class.java)
    }

    /**
     * toString returns an empty string, so printing an entry never shows its data.
     */
    private data class CacheEntry(val expiresAt: Long, val data: Any) {
        override fun toString(): String = ""
    }

    private class TimedCache {
        private val store = HashMap<String, CacheEntry>()

        fun clear() {
            store.clear()
        }

        fun get(contentId: String): Any? {
            val entry = store[contentId] ?: return null
            // The comparison is strict: a put at time 1000 sets expiresAt to 301000, so a get at
            // 300999 hits and a get at 301000 misses. Expired entries are not removed; they stay
            // until overwritten or cleared.
            return if (System.currentTimeMillis() < entry.expiresAt) entry.data else null
        }

        // Entries expire five minutes after insertion.
        fun put(contentId: String, data: Any) {
            val expiresAt = System.currentTimeMillis() + 300000
            val entry = CacheEntry(expiresAt, data)
            store[contentId] = entry
        }
    }
}
