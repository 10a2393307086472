/*
 * Drives ErrorTracker through its error levels, using a DrmConfig whose only working part is a
 * ReportCallback that keeps every event. The first test climbs from level 2 to the first
 * checkpoint and then to the fatal level, and checks the events reportAndClear sends. The second
 * shows the starting floors that debug and offline modes set on a tracker built after the flag is
 * turned on.
 */
package app.playback

import app.error4.ErrorEventListener
import app.media3.DrmConfig
import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.Event
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import player.media.MediaStream

/** The error levels the player climbs through before it gives up on a stream (3 and 6 are checkpoints, 9 is fatal). */
@RunWith(RobolectricTestRunner::class)
class ErrorEscalationTest {

    private val events = ArrayList<Event>()

    /**
     * Shared by both tests, but JUnit makes a new test instance per method, so the debug and
     * offline flags set below never reach the other test.
     */
    private val config = object : DrmConfig() {
        override val dataSourceFactory: ReportCallback = object : ReportCallback {
            override fun onEvent(event: Event) {
                events.add(event)
            }
        }
        override val eventListener: ErrorEventListener? = null
        override val userAgent: String? = null
        override val authToken: String? = null
        override val okHttpClientBuilder = OkHttpClient.Builder()
        override fun getLicenseUrl(mediaStream: MediaStream): String? = null
    }

    @Test
    fun repeatedErrorsReachACheckpointThenBecomeFatal() {
        val tracker = ErrorTracker(config)
        repeat(2) { tracker.incrementErrorLevel() }
        assertFalse(tracker.isAtCheckpoint())
        // From level 2 an update lifts the level to the first checkpoint.
        tracker.updateErrorLevel()
        assertTrue(tracker.isAtCheckpoint())
        // The history recorded here at level 3 is what reportAndClear reports below.
        tracker.recordErrorHistory()
        assertFalse(tracker.isCriticalError())
        // At a checkpoint the next update goes straight to the top level.
        tracker.updateErrorLevel()
        assertTrue(tracker.isCriticalError())

        tracker.reportAndClear()
        assertEquals(listOf("error_level", "error_level_duration_mn"), events.map { it.key })
        // The reported level is the checkpoint recorded before the jump, not the fatal level.
        assertEquals("3 -> error", events[0].value)
        assertEquals("3:0", events[1].value)
    }

    @Test
    fun debugAndOfflineModesRaiseTheFloor() {
        config.setDebugEnabled(true)
        val debug = ErrorTracker(config)
        debug.incrementErrorLevel()
        // Any error in debug mode lands on the second checkpoint.
        assertTrue(debug.isAtCheckpoint())
        // The second checkpoint, 6, is past the medium range yet above the threshold, which tells
        // it apart from the first.
        assertTrue(debug.isInMediumRange().not() && debug.isAboveThreshold())

        config.setDebugEnabled(false)
        config.setOfflineEnabled(true)
        val offline = ErrorTracker(config)
        offline.incrementErrorLevel()
        assertTrue(offline.isInMediumRange())
        // From the medium range, one escalation passes the threshold but stops short of fatal.
        offline.escalateMedium()
        assertTrue(offline.isAboveThreshold())
        assertFalse(offline.isCriticalError())
    }
}
