/*
 * Checks the container's search service paging over the backend search: count is the total number
 * of hits, and results holds only the hits of the requested page.
 */
package app.content.sync

import app.catalog.PagedResults
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule

/** The catalogue search as the container hands it out, over the backend's search web service. */
@RunWith(RobolectricTestRunner::class)
class SearchDataServiceTest {

    @get:Rule val backend = BackendRule()
    private val search get() = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent.searchDataService()

    private fun page(query: String, page: Int, size: Int) =
        (runBlocking { search.search(query, page, size, true) } as DataResult.Success<PagedResults>).result

    @Test
    fun aQueryFindsContentsPageByPageAndAnUnknownOneNone() {
        val first = page("documentaire", 0, 2)
        assertTrue(first.count > 2)
        assertEquals(2, first.results.size)
        assertTrue(first.results.all { it is app.catalog.Content })
        // Worked example: with 5 hits and a size of 2, the last page is (5 - 1) / 2 = 2 and holds
        // 5 - 2 * 2 = 1 result; the integer division gives the last page for any count above 2.
        val last = page("documentaire", (first.count - 1) / 2, 2)
        assertEquals(first.count - (first.count - 1) / 2 * 2, last.results.size)

        // An unknown query gives a success with a zero count and an empty page, not a failure.
        val none = page("xylophone-introuvable", 0, 2)
        assertEquals(0, none.count)
        assertTrue(none.results.isEmpty())
    }
}
