/*
 * Checks the home structure and its spots as the container's content source gives them from the
 * BackendRule backend, and that reading the home a second time within its max age uses the kept
 * copy instead of a new request.
 */
package app.content.sync

import app.catalog.SpotContents
import app.catalog.Structure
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

/** The catalogue's structures and spots as the container hands them out (contentSource()), from the backend. */
@RunWith(RobolectricTestRunner::class)
class ContentRepositoryTest {

    @get:Rule val backend = BackendRule()
    private val source get() = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent.contentSource()

    @Test
    fun theHomeComesWithItsSpotsAndIsKeptWhileItsMaxAgeRuns() = runBlocking {
        // prefetchAll loads the structures up front, so the reads below find them already fetched.
        source.prefetchAll()
        val home = (source.getHomeStructure(false) as DataResult.Success<Structure>).result
        assertEquals("home", home.id)
        assertTrue(home.spots.any { it.id == "spot-docs" })
        val docs = (source.fetchStructure("spot-docs", false) as DataResult.Success<SpotContents>).result
        assertTrue(docs.contents.isNotEmpty())

        assertEquals(home.spots.map { it.id }, (source.getHomeStructure(false) as DataResult.Success<Structure>).result.spots.map { it.id })
        // There are two home reads but only one structure request on the backend, so the second
        // read came from the kept copy.
        assertEquals(1, backend.received.count { it.contains("/mobile/v1/home/structure") })
    }
}
