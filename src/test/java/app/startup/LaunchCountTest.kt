/*
 * Starts the app from the launcher intent and waits up to 20 s for the poll, which the LiveData
 * observer copies into a local, to report an activity count of one. A default uncaught-exception
 * handler gathers throwables from every thread. The list must be empty at the end, so a crash on a
 * background thread during startup fails the test even when the count arrives.
 */
package app.startup

import com.dalrera.android.services.common.api.data.Poll
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import poll.PollManager
import testing.BackendRule
import testing.waitFor

/** The start from the launcher runs the session's start through (install source read, no failure) and counts the launch. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class LaunchCountTest {

    @get:Rule val backend = BackendRule()

    @Test(timeout = 60_000)
    fun theStartIsCounted() {
        val failures = mutableListOf<Throwable>()
        // The failures list is written from whatever thread fails, so both the append and the
        // final copy hold its lock.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(failures) { failures += e } }
        var poll: Poll? = null
        PollManager.getInstance().pollLiveData().observeForever { poll = it }
        Launcher.start(Launcher.launchIntent(null))
        assertTrue("launch not counted", waitFor(20_000) { poll?.activityCount == 1 })
        assertEquals(emptyList<Throwable>(), synchronized(failures) { failures.toList() })
    }
}
