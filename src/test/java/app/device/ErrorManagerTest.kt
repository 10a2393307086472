/*
 * Checks the ErrorManager queue that feeds one LiveData with the error to show. A network error
 * already on screen hides later ones, and cancelable errors never show. removeResolvedErrors drops
 * retryable errors and exposes the next one in the queue. A LiveData requested after an error was
 * added starts empty.
 */
package app.device

import android.os.Looper
import network3.RequestOutcome
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.UnknownHostException
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ErrorManagerTest {
    /**
     * A plain RequestOutcome that carries the three flags the manager reads.
     */
    private class Outcome(error: Throwable? = null, cancelable: Boolean = false, retryable: Boolean = false) :
        RequestOutcome(error = error, cancelable = cancelable, retryable = retryable)

    private val manager = ErrorManager()
    private val current = manager.getErrorLiveData()

    @Test
    fun aNetworkErrorOnScreenSwallowsLaterNetworkErrors() {
        val first = Outcome(UnknownHostException())
        manager.addError(first)
        manager.addError(Outcome(UnknownHostException()))
        assertSame(first, current.value)
        manager.removeError(first)
        assertNull(current.value)
    }

    @Test
    fun anErrorRemovedOffTheMainThreadBeforeItArrivesIsNotShown() {
        val error = Outcome()
        // The add and the remove both happen on a worker thread, and idling the main looper then
        // delivers what the manager posted; nothing shows because the remove came first.
        thread { manager.addError(error); manager.removeError(error) }.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(current.value)
    }

    @Test
    fun cancelableErrorsAreNotShown() {
        manager.addError(Outcome(cancelable = true))
        assertNull(current.value)
    }

    @Test
    fun resolvedRetryableErrorsLeaveTheOthersQueued() {
        val retryable = Outcome(retryable = true)
        val other = Outcome()
        manager.addError(retryable)
        manager.addError(other)
        assertSame(retryable, current.value)
        // Only the retryable error is resolved away, so the plain error queued behind it becomes
        // current.
        manager.removeResolvedErrors()
        assertSame(other, current.value)
    }

    @Test
    fun aNewObserverStartsWithoutOldErrors() {
        manager.addError(Outcome())
        assertNull(manager.getErrorLiveData().value)
    }
}
