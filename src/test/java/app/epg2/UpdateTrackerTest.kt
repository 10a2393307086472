/*
 * Checks UpdateTracker over the live database's stream DAO. It keeps one LastUpdateEntity per key
 * and asks for an update when none is stored or the stored one is older than the interval. It does
 * not ask while an update is in progress, or after a failed attempt that is still within the
 * interval.
 */
package app.epg2

import com.dalrera.android.tv.live.database.LiveDatabase
import app.entity.LastUpdateEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** When the EPG version is asked for again: the update tracker over the live database. */
@RunWith(RobolectricTestRunner::class)
class UpdateTrackerTest {

    private val dao get() = LiveDatabase.getInstance(RuntimeEnvironment.getApplication()).streamDao

    @Test
    fun aVersionIsAskedForWhenNoneIsStoredThenOnlyOnceItIsOld() = runBlocking {
        // The interval is 2 hours in milliseconds; clearEntry removes anything an earlier run left
        // under this key.
        val tracker = UpdateTracker(dao, "epg_version_test", 2 * 3600_000L)
        tracker.clearEntry()
        assertTrue(tracker.shouldUpdate())

        tracker.markInProgress()
        assertFalse(tracker.shouldUpdate())
        tracker.saveUpdateEntry()
        assertFalse(tracker.shouldUpdate())

        // A stored time 7 hours back exceeds the 2-hour interval, so an update is due.
        dao.upsert(arrayOf(LastUpdateEntity("epg_version_test", "", System.currentTimeMillis() - 7 * 3600_000L)))
        assertTrue(tracker.shouldUpdate())
    }

    @Test
    fun aFailedAttemptWaitsTheIntervalBeforeTheNext() = runBlocking {
        // A separate key keeps this test independent of the entry used by the first test.
        val tracker = UpdateTracker(dao, "epg_failure_test", 2 * 3600_000L)
        tracker.clearEntry()
        tracker.markInProgress()
        tracker.markUpdated(false)
        assertFalse(tracker.shouldUpdate())
        assertFalse(tracker.isForced())
    }
}
