/*
 * Checks that the container's store data source fetches the stores once and then serves lookups by
 * id from what it kept.
 */
package app.content.sync

import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule

/** The catalogue's stores as the container hands them out (storeDataSource()), fetched once a day from the backend. */
@RunWith(RobolectricTestRunner::class)
class StoreRepositoryTest {

    @get:Rule val backend = BackendRule()
    private val stores get() = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent.storeDataSource()

    @Test
    fun theStoresAreFetchedOnceAndKept() = runBlocking {
        stores.refreshStores()
        assertEquals("RMC Replay", stores.findStoreById("rmc-replay")?.name)
        assertEquals("RMC Plus", stores.getStore("rmc-svod")?.name)
        // An unknown store id gives null rather than an error.
        assertNull(stores.findStoreById("introuvable"))
        // The replay store requests are counted after refreshStores, and sync() must not add
        // another one while the stores are kept.
        val fetched = backend.received.count { it.contains("/stores/replay") }
        stores.sync()
        assertEquals(fetched, backend.received.count { it.contains("/stores/replay") })
    }
}
