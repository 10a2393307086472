package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import search.SearchDataService

class SearchPagingSource(
    private val query: String,
    private val gen8SearchDataService: SearchDataService,
    private val pageSize: Int,
    private val callback: PageListener
) : PagingSource<Int, Any>() {
    interface PageListener {
        fun onPageLoaded(pageCount: Int)
    }

    companion object {
        private val log = LoggerFactory.getLogger(SearchPagingSource::class.java)
    }

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        val page = params.key ?: 0
        // One load can span several backend pages when loadSize exceeds pageSize.
        val count = PagingHelper.pageCount(params.loadSize, pageSize)
        var p = page
        val maxPage = p + count
        var e = false
        var failed = false
        val results = ArrayList<Any>()
        // Loads pages until the requested range is covered, the last page is reached or a request fails
        while (!failed && !e && p <= maxPage - 1) {
            val r = gen8SearchDataService.search(query, p, pageSize, false)
            if (r is DataResult.Success) {
                val programs = r.result.results
                if (p == 0) {
                    // Only the first page reports the total count, and it does so on the main
                    // thread; -1 signals a failed first page.
                    withContext(Dispatchers.Main) { callback.onPageLoaded(r.result.count) }
                }
                results.addAll(programs)
                // Stops when the reported total is exactly used up by this page or the page came
                // back short; either way there is no next key.
                if (r.result.count == (p + 1) * pageSize || programs.size < pageSize) {
                    e = true
                } else {
                    p++
                }
            } else if (r is DataResult.Failure) {
                if (p == 0) {
                    withContext(Dispatchers.Main) { callback.onPageLoaded(-1) }
                }
                failed = true
            }
        }
        return if (!failed) {
            // Keys are page indexes; the next key is the first page not yet requested. The
            // previous key is one below the first page loaded, matching the refresh key, which adds one to it.
            LoadResult.Page(results, if (page != 0) page - 1 else null, if (e) null else maxPage)
        } else {
            LoadResult.Error(Exception(""))
        }
    }
}
