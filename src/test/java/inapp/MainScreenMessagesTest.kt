/*
 * Launches the main activity through Launcher, with BackendRule serving the backend, and checks
 * what the messaging service's answers do on screen. It covers the home pop-up, its link, the
 * delay before it shows, and the privacy terms after sign-in. freeTheScreen runs before each test,
 * and most tests answer the notice before looking for messages. Pop-up buttons are found in the
 * latest showing dialog's Compose semantics tree and pressed through their click action.
 * Lock-group status is read from the shared repository's job scheduler. Tests that see the pop-up
 * close it, since it keeps the screen's lock until closed.
 */
package inapp

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.lifecycle.ViewModelProvider
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.app.account.AccountStart
import app.inappmessaging.LockGroup
import app.privacy2.PrivacyLocks
import com.dalrera.android.services.common.api.data.LockStatus
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testing.BackendRule
import testing.freeTheScreen
import testing.answerTheNotice
import testing.waitFor
import welbevia.InAppMessageViewModel
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import testing.find
import testing.composeRoot

/** The main screen as the launcher opens it asks the messaging service for the home screen's messages. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MainScreenMessagesTest {

    @get:Rule val backend = BackendRule()

    @Before
    fun freshProcess() = freeTheScreen()

    /** Presses the button showing [text] in the pop-up's dialog window, once it shows. */
    private fun pressPopup(text: String) {
        // Set inside the polling block and read once polling succeeds.
        var button: SemanticsNode? = null
        assertTrue("no pop-up button $text", waitFor {
            // Each poll takes the latest dialog again and counts it only while it is showing, so a
            // dialog that appears late is still found.
            button = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.composeRoot()?.semanticsOwner?.unmergedRootSemanticsNode?.find(text)
            button != null
        })
        // After the click, the main looper is idled so the press's posted work runs before the
        // caller checks anything.
        button!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theHomeScreenShowsTheMessagingServicesPopup() {
        // ComponentActivity is enough here; the activity is only needed as a view model owner.
        val activity = Launcher.start(Launcher.launchIntent(null)) as androidx.activity.ComponentActivity
        answerTheNotice()
        // ViewModelProvider on the activity gives the instance scoped to it, the same one its
        // screens use.
        val messages = ViewModelProvider(activity)[InAppMessageViewModel::class.java]
        assertTrue(waitFor { messages.popup.value != null })
        // the on-event answer for "screen=home": the welcome pop-up; the home banner's campaign is over
        assertEquals("msg-welcome", messages.popup.value?.id)
        assertNull(messages.banner.value)
        // closed, as the pop-up holds the screen's lock until then (so does the delay test's)
        pressPopup("Plus tard")
    }

    /** The pop-up's "Voir" opens the app's home (no intent for the system) and closes it, releasing its lock group. */
    @Test
    fun thePopupsLinkOpensTheAppsHomeAndReleasesItsLock() {
        val first = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice()
        pressPopup("Voir")
        // Drains every activity started from the first one; none is ACTION_VIEW, so the link
        // stayed inside the app.
        assertTrue(generateSequence { shadowOf(first).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })
        assertEquals(R.id.navigation_home, AccountStart.destination(first))
        // the pop-up's lock group is done with (not held for good): the next session's start resets it
        assertTrue(waitFor { ServicesRepositoryInjector.getInstance().jobScheduler.getGroupStatus(LockGroup.DEFAULT).status == LockStatus.DONE })
    }

    /**
     * The terms of an account signed in from the profile tab show on the main screen (opened on the thematics
     * link: no home pop-up takes the screen); signing them is sent and their closing gives the screen back.
     */
    @Test
    fun theTermsShowOnTheMainScreenOnceSignedInAndTheirSigningIsSent() {
        val activity = Launcher.start(Launcher.launchIntent("https://www.streamingapp.example/thematiques")) as MainActivity
        AccountStart.signInFromProfile(activity)
        // Waits up to 15 s for the terms dialog's view, which appears only after sign-in has
        // finished.
        assertTrue(waitFor(15_000) { activity.supportFragmentManager.findFragmentByTag("privacy_dialog")?.view != null })
        val dialog = activity.supportFragmentManager.findFragmentByTag("privacy_dialog")!!
        dialog.requireView().findViewById<View>(R.id.accept_all_button)!!.performClick()
        // The list is read under a lock on itself while polling for the terms' signing request.
        assertTrue(waitFor(15_000) { synchronized(backend.received) { backend.received.any { it.startsWith("POST /cgusigne/") } } })
        // the opt-in page that follows the opt-out one is accepted the same way; the closed terms are done with their group
        if (dialog.isAdded) dialog.requireView().findViewById<View>(R.id.accept_all_button)!!.performClick()
        assertTrue(waitFor { !dialog.isAdded })
        assertEquals(LockStatus.DONE, ServicesRepositoryInjector.getInstance().jobScheduler.getGroupStatus(PrivacyLocks.GROUP).status)
    }

    /** The home pop-up shows the core config's pop-up delay (700 ms) after the messaging service is asked. */
    @Test
    fun theHomePopupWaitsItsConfiguredDelay() {
        // Atomics, as the watcher thread and the test thread both read and write these.
        val messages = AtomicReference<InAppMessageViewModel>()
        val asked = AtomicLong()
        val shown = AtomicLong()
        // watched off the main thread, which the activity's start holds
        Thread {
            // Polls for up to 30 s. Each pass checks for the on-event request and then for a
            // pop-up, and stops once one has shown.
            waitFor(30_000) {
                // Only the first sighting of the on-event request sets the time.
                if (asked.get() == 0L && synchronized(backend.received) { backend.received.any { it.startsWith("POST /inapp-messaging/v1/on-event") } }) asked.set(System.currentTimeMillis())
                // The view model is null until the activity has started, so early passes only
                // watch for the request.
                if (messages.get()?.popup?.value != null) shown.set(System.currentTimeMillis())
                shown.get() != 0L
            }
        }.start()
        // Published only once the start returns, which the watcher waits for.
        messages.set(ViewModelProvider(Launcher.start(Launcher.launchIntent(null)) as MainActivity)[InAppMessageViewModel::class.java])
        answerTheNotice()
        assertTrue(waitFor { shown.get() != 0L })
        // Passes at 500 ms or more, 200 ms below the configured 700 ms. With the request seen at t
        // and the pop-up at t + 700, the gap is 700 and the test passes.
        assertTrue("shown ${shown.get() - asked.get()} ms after the ask", shown.get() - asked.get() >= 500)
        pressPopup("Plus tard")
    }
}
