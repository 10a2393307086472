/*
 * Starts the launcher activity against a local backend, as an app installed from the Play Store,
 * then follows what the start sends: the initapp registration, the poll it returns and the
 * session's realtime tags. Each step waits up to 30 seconds, and the two-minute test timeout
 * covers all of them. The backend is closed by use when the block ends, even on failure.
 */
package app.init

import com.dalrera.android.services.common.api.data.Poll
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import poll.PollManager
import stubs.server.LocalBackend
import stubs.server.SyncStore
import testing.waitFor

/** The app's start registers the installation with the core services (initapp) and keeps the session's events as realtime tags; the poll of the answer reaches the poll screens' store. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AppRegistrationTest {

    @Test(timeout = 120000)
    fun theAppsStartRegistersTheInstallationAndItsPollReachesThePollScreens() {
        // installed from the store, as the app reads its install source at each session start
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        LocalBackend().start().use { backend ->
            val activity = Launcher.start(Launcher.launchIntent(null))
            assertTrue("no initapp received", waitFor(30_000) { synchronized(backend.received) { "POST /initapp/v1" in backend.received } })

            // Exactly one installation must be registered, and its application id is the package
            // of the launched activity.
            val registration = SyncStore.of(backend).installations.values.single()
            assertEquals(activity.packageName, registration.getAsJsonObject("application").get("id").asString)

            // the served polls (store vote from the 5th launch once a push turns it on, NPS from the 10th), with this first launch counted
            val store = PollManager.getInstance().pollLiveData()
            var poll: Poll? = null
            // observeForever needs no lifecycle owner, so the latest poll is captured as soon as
            // the store posts it.
            store.observeForever { poll = it }
            assertTrue("no poll from the init sync", waitFor(30_000) { poll?.nps == 10 })
            assertEquals(5, poll!!.redirectToStore)
            // At least one, since this launch is counted.
            assertTrue(poll!!.activityCount >= 1)

            // the session's events (the start's reports) are kept as realtime tags for the upload worker
            val tags = ServicesRepositoryInjector.getInstance().databaseProvider.database.sessionTagDao()
            // The tags count either once the backend's store has them, or while they still wait in
            // the local session tag table.
            assertTrue("no realtime tags kept", waitFor(30_000) { SyncStore.of(backend).tags.isNotEmpty() || runBlocking { tags.loadRealtimeTag(100) }.isNotEmpty() })
        }
    }
}
