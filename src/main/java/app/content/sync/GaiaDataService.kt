/*
 * Runs text search through SearchRepository and keeps a local search history in Gen8Database.
 * search passes the query, page and size to the repository. On success it may record the query
 * with the current time, then maps the raw items to content. A failure passes its error through
 * unchanged. clearCache empties the history.
 */
package app.content.sync

import kotlinx.coroutines.NonCancellable
import android.content.Context
import app.catalog.PagedResults
import app.content.api.ContentCallback
import search.SearchDataService
import app.entity.SearchHistoryEntity
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.gen8.database.Gen8Database
import org.slf4j.LoggerFactory
import kotlinx.coroutines.withContext
import search.api.SearchRepository
import tv.gen8.converters.toContent

internal class GaiaDataService(
    context: Context,
    private val config: GaiaGen8DataServiceConfig,
    callback: ContentCallback
) : SearchDataService {

    private val database = Gen8Database.getInstance(context)

    private val repository = SearchRepository(config, callback)

    /**
     * NonCancellable lets the delete finish even if the calling coroutine is cancelled partway
     * through.
     */
    override suspend fun clearCache() {
        // The history wipe runs in the NonCancellable context rather than the caller's context.
        withContext(NonCancellable) {
            database.searchHistoryDao().deleteAll()
        }
    }

    override suspend fun search(query: String, page: Int, size: Int, saveHistory: Boolean): DataResult<PagedResults> {
        when (val result = repository.searchText(query, page, size)) {
            is DataResult.Success -> {
                val searchResults = result.result
                // A query with zero hits, or a call with saveHistory false, leaves the history as
                // it was. A query with 3 hits and saveHistory true is written.
                if (searchResults.count > 0 && saveHistory) {
                    database.searchHistoryDao().writeAll(SearchHistoryEntity(query, System.currentTimeMillis()))
                    // deleteOld runs after every history write, so it sees the entry just added.
                    database.searchHistoryDao().deleteOld()
                }
                // page, size and count are copied unchanged, but mapNotNull drops any item that
                // toContent turns into null. So results can hold fewer entries than count.
                return DataResult.Success(
                    PagedResults(
                        page = searchResults.page,
                        size = searchResults.size,
                        count = searchResults.count,
                        results = searchResults.content.mapNotNull { it.toContent() }
                    )
                )
            }
            is DataResult.Failure -> return DataResult.Failure(result.error)
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(GaiaDataService::class.java)
    }

}
