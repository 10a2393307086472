/*
 * Exercises SearchPagingSource against the local backend's search. A hand-written
 * SearchDataService calls Retrofit's SearchApi and wraps each outcome as a DataResult. Each load
 * runs on Dispatchers.IO and is polled until it completes, while the page listener collects the
 * counts the source reports. The tests cover a load that spans two backend pages, a query with no
 * hits, and an unreachable backend.
 */
package catalogue

import androidx.paging.PagingSource
import app.catalog.PagedResults
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import paging.SearchPagingSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import search.SearchDataService
import search.api.SearchApi
import stubs.server.LocalBackend
import testing.waitFor

/** The search paging rules (pages per load, last page, first-page count, failure) over the backend's search. */
@RunWith(RobolectricTestRunner::class)
class SearchPagingSourceTest {

    private lateinit var backend: LocalBackend
    /**
     * Every count the source's page listener reports, in order.
     */
    private val counts = mutableListOf<Int>()
    private val listener = object : SearchPagingSource.PageListener {
        override fun onPageLoaded(pageCount: Int) { counts += pageCount }
    }

    /** Test double for the app's search service: the search web service, one page per call. */
    private fun service(api: SearchApi) = object : SearchDataService {
        override suspend fun clearCache() {}
        override suspend fun search(query: String, page: Int, size: Int, saveHistory: Boolean): DataResult<PagedResults> {
            // Any exception from the call, such as a refused connection, becomes a network
            // failure; a response without a body becomes an HTTP failure carrying its status code.
            val r = try { api.searchText(query, page, size, emptyMap()) } catch (e: Exception) { return DataResult.Failure(DataError.NetworkError(e)) }
            val body = r.body() ?: return DataResult.Failure(DataError.HttpError(r.code()))
            // Each result is reduced to its id; a null id would throw here.
            return DataResult.Success(PagedResults(body.page, body.size, body.count, body.content.map { it.id!! }))
        }
    }

    @Before fun start() { backend = LocalBackend().start() }
    @After fun stop() = backend.close()

    private fun api(url: String) = Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
        .create(SearchApi::class.java)

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun load(source: SearchPagingSource, key: Int?, loadSize: Int): PagingSource.LoadResult<Int, Any> {
        // A refresh load with placeholders off; the source's suspend load runs off the main
        // thread.
        val job = GlobalScope.async(Dispatchers.IO) { source.load(PagingSource.LoadParams.Refresh(key, loadSize, false)) }
        waitFor { job.isCompleted }
        return job.getCompleted()
    }

    @Test
    fun oneLoadSpansPagesAndStopsAtTheShortLastPage() {
        // Backend pages of 4 and a load size of 8, so one load reads two pages and nextKey 2
        // points past them. With a total of 10, the first load returns 8 and the second returns
        // the last 2.
        val source = SearchPagingSource("documentaire", service(api(backend.baseUrl)), 4, listener)
        val first = load(source, null, 8) as PagingSource.LoadResult.Page
        assertEquals(8, first.data.size)
        assertNull(first.prevKey)
        assertEquals(2, first.nextKey)
        // The total comes from the first load's report; the second load adds none, as the final
        // assertion shows.
        val total = counts.single()
        val last = load(source, 2, 8) as PagingSource.LoadResult.Page
        assertEquals(total - 8, last.data.size)
        assertNull(last.nextKey)
        assertEquals(listOf(total), counts)
    }

    @Test
    fun noResultIsAnEmptyLastPageWithCountZero() {
        val page = load(SearchPagingSource("xylophone", service(api(backend.baseUrl)), 20, listener), null, 20)
        assertTrue((page as PagingSource.LoadResult.Page).data.isEmpty())
        assertNull(page.nextKey)
        assertEquals(listOf(0), counts)
    }

    @Test
    fun failedFirstPageReportsMinusOne() {
        // Starting a backend and closing it leaves a base url where nothing is listening, so the
        // search call fails to connect.
        val gone = LocalBackend().start().also { it.close() }.baseUrl
        val page = load(SearchPagingSource("volcans", service(api(gone)), 20, listener), null, 20)
        assertTrue(page is PagingSource.LoadResult.Error)
        // A failed first page comes back as LoadResult.Error and reports -1 as its count.
        assertEquals(listOf(-1), counts)
    }
}
