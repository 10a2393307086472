package app

import androidx.lifecycle.ProcessLifecycleOwner
import app.core.ContainerLifecycle
import executors.DefaultAppExecutors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.awaitCancellation
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The container refreshes when the app comes to the foreground and stops when it leaves it. */
// the plain application: the app's own start (its background work on the shared dispatchers) is not what this tests
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {

    private val started = CountDownLatch(1)
    private val cancelled = CountDownLatch(1)

    private val container = object : ContainerLifecycle(RuntimeEnvironment.getApplication(), DefaultAppExecutors()) {
        override suspend fun refresh() {
            started.countDown()
            try {
                awaitCancellation()
            } catch (e: CancellationException) {
                cancelled.countDown()
                throw e
            }
        }
        override fun createEstatTracker(): app.estat3.EstatTracker = error("no eStat tracker in this test")
        override fun getDeviceModel() = "test"
    }

    private val application = object : BaseApplication() {
        override fun getAppComponent() = container
    }

    @Test
    fun goingToTheBackgroundCancelsTheForegroundRefresh() {
        val owner = ProcessLifecycleOwner.get()
        application.onStart(owner)
        assertTrue(started.await(20, TimeUnit.SECONDS))
        application.onStop(owner)
        assertTrue(cancelled.await(20, TimeUnit.SECONDS))
    }

    @Test
    fun noRefreshOnceSwitchedOff() {
        kotlinx.coroutines.runBlocking { application.applyFlag(false) }
        application.onStart(ProcessLifecycleOwner.get())
        assertFalse(started.await(1, TimeUnit.SECONDS))
    }
}
