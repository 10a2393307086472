/*
 * Loads the episodes of one season for Paging 3, using page indices as keys. A single load may
 * fetch several service pages of pageSize to cover the requested loadSize. On the initial load it
 * also keeps fetching until the selected episode appears or the season ends. All fetched items are
 * joined into one Page, and any failed fetch drops them and returns an Error.
 */
package app.devsettings

import com.dalrera.android.services.common.api.data.DataResult
import app.catalog.ContentDetails
import logging.Logger2
import paging.PageCounter
import androidx.paging.PagingSource
import androidx.paging.PagingState

class EpisodePagingSource(
    private val seasonId: String,
    private val pageSize: Int,
    private val selectedEpisodeId: String?,
    private val episodeDataService: EpisodeDataService
) : PagingSource<Int, ContentDetails>() {

    companion object {
        private val LOG = Logger2.getLogger(EpisodePagingSource::class.java)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ContentDetails> {
        val startPageId = params.key ?: 0
        // endPageId is the last page index this load must reach. For example, start 0 with
        // pageCount 3 gives endPageId 2.
        val pageCount = PageCounter.pageCount(params.loadSize, pageSize)
        var nextPageId = startPageId
        val endPageId = (nextPageId + pageCount - 1)

        val contents = mutableListOf<ContentDetails>()
        var isLastPage = false
        var loadError = false

        // The search for the selected episode only runs on a load that starts at page 0 with a
        // selected id.
        var selectItemPage = (selectedEpisodeId != null && nextPageId == 0)
        var selectedFound = false
        var passedMaxPage = (nextPageId > endPageId)

        // The loop stops on an error or on the last page. It also stops once the range is covered
        // and either no search is running or the episode has been found. So a selected episode
        // beyond the range makes page 0 load further pages.
        while (!loadError && !isLastPage && !(passedMaxPage && (!selectItemPage || selectedFound))) {
            val response = episodeDataService.fetchEpisodes(
                seasonId = seasonId,
                offset = nextPageId,
                count = pageSize)

            when (response) {
                is DataResult.Success -> {
                    val items = response.result.results

                    if (!selectedFound && selectItemPage) {
                        selectedFound = items.any { it.id == selectedEpisodeId }
                    }

                    contents += items
                    passedMaxPage = (nextPageId >= endPageId)
                    // The page is treated as last when the reported count equals pageSize times
                    // the pages fetched so far, or when it came back short. With pageSize 20 at
                    // page 2, a count of 60 ends the season.
                    isLastPage = response.result.count == pageSize * (nextPageId + 1) ||
                            items.size < pageSize
                    // Stay on the last loaded page when the loop is about to end
                    if (!isLastPage && (!passedMaxPage || (selectItemPage && !selectedFound))) {
                        // Because the index only advances when another fetch follows, nextPageId
                        // ends as the index of the last page fetched.
                        nextPageId++
                    }
                }

                is DataResult.Failure -> {
                    loadError = true
                }
            }
        }

        // Only a load that starts at page 0, or one with no key, has no previous page.
        val prevKey = if (params.key == null || params.key == 0) {
            null
        } else {
            startPageId - 1
        }

        // If pages 0 to 2 were fetched, nextKey is 3.
        val nextKey = if (isLastPage) null else nextPageId + 1

        return if (loadError) {
            LoadResult.Error(Exception(""))
        } else {
            LoadResult.Page(
                data = contents,
                prevKey = prevKey,
                nextKey = nextKey
            )
        }
    }

    /**
     * Takes prevKey plus 1 of the closest page, or else its nextKey minus 1. For a page that spans
     * several indices, the second rule gives its last fetched index rather than its first.
     */
    override fun getRefreshKey(state: PagingState<Int, ContentDetails>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(
                    1
                )
        }
    }
}
