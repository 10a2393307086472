/*
 * Plays an episode, hands a technical push to the push listener service, then launches the app
 * until the store-vote page appears and checks what each of its buttons does. StorePageLaunches
 * builds on the launch helpers of ServedPollLaunches and shares their poll field, so its steps
 * must run in launch-count order. That order is: the first launch with playback, then the push,
 * the second launch with the account terms, the third and fourth, and the fifth with the page.
 * Each subclass taps one button and then passes the fifth activity to
 * theProposalIsKeptAndTheNextLaunchShowsNoPage, which checks the sixth launch.
 */
package app.startup

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.mediarouter.media.MediaRouter
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.alerting.ip.FirebasePushListenerService
import com.google.firebase.messaging.RemoteMessage
import launcher.Launcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import poll.PollManager
import res.R
import stubs.server.*
import testing.leaveTheApp
import testing.waitFor

/**
 * Once the user has played a video, the store vote a technical push turns on shows its page at its launch count
 * (the 5th, before the NPS's 10th); the user's answer is kept, so the page doesn't come back at the next launch.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [ShadowWidevineCdm::class, ShadowPlayServices::class, ShadowCastContext::class,
    ShadowSessionManager::class, ShadowSession::class, ShadowCastSession::class, ShadowRemoteMediaClient::class, ShadowDisplaySurface::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework", "com.google.android.gms.common.GoogleApiAvailability"])
/**
 * Both subclasses inherit this class's Config, so the shadows, instrumented packages and screen
 * qualifiers apply to every test here.
 */
abstract class StorePageLaunches : ServedPollLaunches() {

    @After
    fun forgetRoutes() = MediaRouter.resetGlobalRouter()

    /** Signed in, an episode played, then the technical push: the 5th launch shows the store page. */
    protected fun theStorePageAfterAPush(): MainActivity {
        PollManager.getInstance().pollLiveData().observeForever { poll = it }
        // Added before any launch, so the episode played on the first launch has decoders to use.
        Launcher.addDeviceDecoders()
        val first = launch(1)
        closeTheWelcomePopUp(first)
        AccountStart.signInFromProfile(first)
        Launcher.openLink(first, "https://www.streamingapp.example/video?contentId=sport-ligue-s1e1&universe=aggregate")
        val player = (first.application as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        // A video must really have played before the push: both isPlaying and a position past zero
        // are required within 30 s.
        assertTrue("no playback", waitFor(30_000) { player.isPlaying() && player.getCurrentPosition() > 0 })
        leaveTheApp(first)

        // the technical push as Firebase hands it over: its path holds the key values
        val keys = Uri.encode("alert://app/pushKeyValue?voteStoreEnabling=true&voteStoreScenario=0&voteStoreDuration=30")
        // The service is built through Robolectric and its onMessageReceived is called directly
        // with a RemoteMessage made from a plain bundle, with no delivery in between.
        Robolectric.buildService(FirebasePushListenerService::class.java).create().get().onMessageReceived(RemoteMessage(bundleOf(
            "sun_push_version" to "1", "push_id" to "kv1", "type" to "technical", "default_action_url" to "alert://app/$keys")))

        // the account's terms take the next start's screen (the pop-up had the first's): accepted
        val second = launch(2)
        // A lambda rather than a value: each call looks the privacy dialog up again, so the later
        // checks can see it appear and then go.
        val terms = { second.supportFragmentManager.findFragmentByTag("privacy_dialog") }
        assertTrue(waitFor(15_000) { terms()?.view != null })
        terms()!!.requireView().findViewById<View>(R.id.accept_all_button)!!.performClick()
        // The accept click is confirmed by the backend receiving its POST before the dialog's
        // closing is checked.
        assertTrue(waitFor(15_000) { backend.received.any { it.startsWith("POST /cgusigne/") } })
        // Clicked again only if the dialog and its button are still there after the POST; the ?.
        // chain does nothing once the dialog has closed.
        terms()?.view?.findViewById<View>(R.id.accept_all_button)?.performClick()
        assertTrue(waitFor { terms() == null })
        leaveTheApp(second)
        // Launches 3 and 4 only move the count toward the page's fifth launch, and each is left at
        // once.
        for (count in 3..4) leaveTheApp(launch(count))

        val fifth = launch(5)
        // Checked by type as well as by tag, so another kind of fragment under PAGE does not pass.
        assertTrue("no store page at the 5th launch", waitFor { fifth.supportFragmentManager.findFragmentByTag(PAGE) is SecondPageFragment })
        val page = fifth.shown(PAGE)!!
        assertEquals("Vous aimez l'application ? Notez-la sur Google Play.", page.findViewById<TextView>(R.id.poll_store_message)!!.text.toString())
        // what the launches started before the page (the notification permission's request)
        shadowOf(fifth.application).clearNextStartedActivities()
        return fifth
    }

    /**
     * Runs after a button tap on the fifth launch's page. The page must close, and the sixth
     * launch's poll must hold the proposal recorded at launch 5.
     */
    protected fun theProposalIsKeptAndTheNextLaunchShowsNoPage(fifth: MainActivity) {
        assertTrue(waitFor { fifth.shown(PAGE) == null })
        leaveTheApp(fifth)
        val sixth = launch(6)
        assertEquals(5, poll!!.activityCountWhenVoteStoreProposed)
        // assertFalse over waitFor passes only if the full 3 s go by without the page appearing.
        assertFalse(waitFor(3_000) { sixth.shown(PAGE) != null })
    }

    /**
     * Asserts the button's label before clicking it, so a page with its buttons swapped fails here
     * rather than at the started-activity checks.
     */
    protected fun MainActivity.tap(button: Int, text: String) =
        shown(PAGE)!!.findViewById<Button>(button)!!.also { assertEquals(text, it.text.toString()) }.performClick()

    protected companion object {
        const val PAGE = "dalrera_poll_promote_dialog"
    }
}

/** "Noter l'application" opens the app's page on the store. */
@RunWith(RobolectricTestRunner::class)
class StoreVotePushTest : StorePageLaunches() {

    @Test(timeout = 120_000)
    fun rateOpensTheAppsStorePage() {
        val fifth = theStorePageAfterAPush()
        fifth.tap(R.id.poll_primary_button, "Noter l'application")
        // nextStartedActivity takes the first activity started since the clear at the end of
        // theStorePageAfterAPush, which is why that clear is needed.
        val store = shadowOf(fifth.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The expected store address is built from the running package name, so it follows
        // whatever application id the build uses.
        assertEquals("https://play.google.com/store/apps/details?id=${fifth.packageName}", store.dataString)
        theProposalIsKeptAndTheNextLaunchShowsNoPage(fifth)
    }
}

/** "Plus tard" cancels: no store opens. */
@RunWith(RobolectricTestRunner::class)
class StorePageLaterTest : StorePageLaunches() {

    @Test(timeout = 120_000)
    fun laterCancels() {
        val fifth = theStorePageAfterAPush()
        fifth.tap(R.id.poll_close_button, "Plus tard")
        // Null means that nothing was started after the clear, so closing the page opened no
        // store.
        assertNull(shadowOf(fifth.application).nextStartedActivity)
        theProposalIsKeptAndTheNextLaunchShowsNoPage(fifth)
    }
}
