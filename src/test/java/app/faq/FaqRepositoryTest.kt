/*
 * Builds a fresh FaqRepository for each call against the test backend, with a config version, the
 * mobile platform, four supported keys and one default entry. It counts the GET /faq/ requests the
 * backend records. The cache is shared across repository instances and outlives the application,
 * so every test starts by clearing it.
 */
package app.faq

import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import app.faq.api.FaqCallback
import app.faq2.FaqEntry
import app.report.callback.ReportCallback
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendRule

/** The rules the help list rests on: a day's cache per config version, and the defaults when nothing can be had. */
@RunWith(RobolectricTestRunner::class)
class FaqRepositoryTest {

    @get:Rule val backend = BackendRule()
    private val defaults = listOf(FaqEntry.StaticEntry("Signaler un bug", "help_key_report_bug"))

    private fun repository(version: String, url: String = System.getProperty("backend.url")!!) = FaqRepository(
        RuntimeEnvironment.getApplication(),
        FaqDataServiceConfig("test", version, FaqDataServiceConfig.Platform.MOBILE,
            listOf("help_key_epg", "help_key_cast", "help_key_report_idea", "help_key_report_bug"), defaults),
        object : FaqCallback {
            override val analyticsHelper = object : ReportCallback {}
            override fun getFaqUrl() = url
            override fun createOkHttpClient() = OkHttpClient()
        })

    /**
     * Counts every help download whatever its version, so a cache hit shows as an unchanged count.
     */
    private fun faqCalls() = backend.received.count { it.startsWith("GET /faq/") }

    @Before
    fun emptyCache() = runBlocking { repository("v3").clearCache() } // the store outlives one test's application

    @Test
    fun theServedHelpIsKeptADayForItsVersion() = runBlocking {
        val first = repository("v3").load()
        assertEquals(9, first.size)
        // Both the version and the mobile platform appear in the requested path.
        assertTrue(backend.received.contains("GET /faq/mobile/v3/faq.json"))

        // A new repository with the same version answers from the cache, so the backend still has
        // one call.
        assertEquals(first, repository("v3").load())
        assertEquals(1, faqCalls())

        repository("v4").load()
        assertEquals(2, faqCalls())
    }

    @Test
    fun withoutTheServiceAndWithoutCacheTheDefaultsShow() = runBlocking {
        // Nothing listens on port 1 of the loopback address, so the request fails. With the cache
        // emptied, only the defaults remain.
        val unreachable = repository("v3", "http://127.0.0.1:1/")

        assertEquals(defaults, unreachable.load())
    }

    @Test
    fun aClearedCacheAsksTheServiceAgain() = runBlocking {
        repository("v3").load()
        repository("v3").clearCache()
        repository("v3").load()

        assertEquals(2, faqCalls())
    }
}
