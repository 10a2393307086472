/*
 * Checks the programme page data that the container's content data source loads from the
 * BackendRule backend: a programme's details with its two seasons, its similar contents, and the
 * first season's episodes paged in sequence order. An id the backend does not know gives a Failure
 * result instead of throwing.
 */
package app.content.sync

import app.catalog.Content
import app.catalog.ContentDetails
import app.catalog.PagedResults
import app.catalog.SortDirection
import app.catalog.SortField
import app.catalog.Universe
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

/** A programme's page data as the container hands it out (contentDataSource()): details, similar contents, a season's episodes. */
@RunWith(RobolectricTestRunner::class)
class ContentRepository2Test {

    @get:Rule val backend = BackendRule()
    /**
     * A getter, so each use goes through the application of the current test.
     */
    private val contents get() = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent.contentDataSource()

    @Test
    fun aProgrammeComesWithItsSeasonsEpisodesAndSimilarContentsAndAnUnknownOneFails() = runBlocking {
        val details = (contents.loadContentDetails("doc-alaska", Universe.AGGREGATE) as DataResult.Success<ContentDetails>).result
        assertEquals("doc-alaska", details.id)
        assertEquals(2, details.seasons.size)
        val similar = (contents.fetchSimilar("doc-alaska") as DataResult.Success<List<Content>>).result
        assertTrue(similar.isNotEmpty())
        // Page 0 of size 10, ascending by SEQUENCE, holds both episodes of the first season, with
        // e1 before e2.
        val season = (contents.fetchEpisodes(details.seasons.first().id, 0, 10, SortDirection.ASC, SortField.SEQUENCE) as DataResult.Success<PagedResults>).result
        assertEquals(listOf("doc-alaska-s1e1", "doc-alaska-s1e2"), season.results.map { (it as ContentDetails).id })

        assertTrue(contents.loadContentDetails("introuvable", Universe.PROVIDER) is DataResult.Failure)
    }
}
