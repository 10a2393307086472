/*
 * Adapts ContentSource to Paging: each kind of ContentPagingDataType maps to one source call, load
 * fetches as many backend pages as the requested size needs, and paging ends at the first short
 * page.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.catalog.Content
import app.catalog.SpotContents
import app.content.ContentSource
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pages of a content grid; keys are backend page indexes. The first page hands the grid's title and
 * layout to the callback on the main thread.
 */
class DataPagingSource(
    private val type: ContentPagingDataType<*>,
    private val contentSource: ContentSource,
    private val pageSize: Int,
    private val callback: PagingCallbacks.ItemCallback?
) : PagingSource<Int, Content>() {

    /**
     * Refresh restarts at the page holding the anchor; that page's prevKey+1 or nextKey-1 is its
     * first backend index.
     */
    override fun getRefreshKey(state: PagingState<Int, Content>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    private suspend fun fetch(page: Int): DataResult<SpotContents> = when (type) {
        is ContentPagingDataType.Spot -> contentSource.getSpotByTitle(type.id, page, pageSize)
        is ContentPagingDataType.Tile -> contentSource.getSpotPage(type.id, page, pageSize)
        ContentPagingDataType.TrustSpace -> contentSource.getSpotList(page, pageSize)
        ContentPagingDataType.ContinueWatching -> contentSource.getSpotDetails(page, pageSize)
        ContentPagingDataType.Favorites -> contentSource.getSpotRange(page, pageSize)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Content> {
        // A null key marks the initial load, which starts at backend page 0.
        val first = params.key ?: 0
        // One load can span several backend pages when loadSize exceeds pageSize.
        val last = first + PagingHelper.pageCount(params.loadSize, pageSize)
        val results = ArrayList<Content>()
        var page = first
        while (page < last) {
            // A failure on any backend page fails the whole load and drops the pages already
            // fetched in it.
            when (val r = fetch(page)) {
                is DataResult.Failure -> return LoadResult.Error(Exception(r.error.toString()))
                is DataResult.Success -> {
                    val spot = r.result
                    if (page == 0) {
                        // Only backend page 0 brings the title and layout; both are handed over on
                        // the main thread, and an empty title is not passed on.
                        withContext(Dispatchers.Main) {
                            spot.title?.takeIf { it.isNotEmpty() }?.let { callback?.onTitleSelected(it) }
                            spot.layout?.let { callback?.onLayoutChanged(it) }
                        }
                    }
                    // Items that are not Content are dropped, while the short-page test below
                    // counts the unfiltered list.
                    results.addAll(spot.contents.filterIsInstance<Content>())
                    // A short page is the last one.
                    if (spot.contents.size < pageSize) {
                        // prevKey is first-1 because keys are backend page indexes, e.g. a load
                        // from page 3 offers page 2 before it; a null nextKey ends paging.
                        return LoadResult.Page(results, if (first > 0) first - 1 else null, null)
                    }
                }
            }
            page++
        }
        return LoadResult.Page(results, if (first > 0) first - 1 else null, last)
    }
}
