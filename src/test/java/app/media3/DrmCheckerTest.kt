/*
 * Checks Widevine support on a Robolectric device, collecting the events DrmChecker reports as
 * type/key/value strings. The second argument of checkDrmSupport decides whether a kept answer may
 * be reused. With true, the very same result object comes back and no new event is sent; with
 * false, the check runs and reports again.
 */
package app.media3

import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.Event
import drm2.DrmStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A device without Widevine: the check says so once, and the answer is kept until a fresh check is asked for. */
@RunWith(RobolectricTestRunner::class)
class DrmCheckerTest {

    private val events = mutableListOf<Event>()
    private val checker = DrmChecker(RuntimeEnvironment.getApplication(), object : ReportCallback {
        override fun onEvent(event: Event) { events += event }
    })

    @Test
    fun missingWidevineIsReportedAndCachedUntilAFreshCheck() = runBlocking {
        val first = checker.checkDrmSupport(5, true)
        assertEquals(DrmStatus.NOT_SUPPORTED, first.drmStatus)
        assertEquals(listOf("drm/widevine/not_supported"), events.map { "${it.type}/${it.key}/${it.value}" })

        // assertSame proves the kept object comes back, not an equal copy.
        assertSame(first, checker.checkDrmSupport(5, true))
        assertEquals(1, events.size)

        val fresh = checker.checkDrmSupport(5, false)
        assertNotSame(first, fresh)
        assertEquals(DrmStatus.NOT_SUPPORTED, fresh.drmStatus)
        assertEquals(2, events.size)
    }
}
