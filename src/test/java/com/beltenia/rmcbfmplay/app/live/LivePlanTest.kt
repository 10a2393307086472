/*
 * Runs the app end to end to show that signing in while the live tab has been opened switches the
 * live channel list from the signed-out plan to the account's plan. It first waits for the public
 * service-list request, so the signed-out plan is known to have been loaded. It then signs in,
 * reopens the live tab and taps "Canal Sport" through its Compose semantics. Finally it checks the
 * title, the shared player's manifest URI and that playback starts.
 */
package com.beltenia.rmcbfmplay.app.live

import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import res.R
import testing.BackendRule
import testing.answerTheNotice
import testing.startsToPlay
import testing.waitFor
import testing.find
import testing.composeRoot

/** From the app's start: a user who signs in after opening the live tab gets the channels of the account. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class LivePlanTest {

    @get:Rule val backend = BackendRule()

    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    @Test(timeout = 120_000)
    fun signingInAfterOpeningTheLiveTabOpensTheAccountsChannels() {
        Launcher.addDeviceDecoders()
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice()
        val tabs = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        tabs.selectedItemId = R.id.navigation_live
        // The plan of no account: Canal Sport is not open to it.
        assertTrue(waitFor(15_000) { synchronized(backend.received) { backend.received.any { it.startsWith("GET /sekai-service-plan/public/v2/service-list") } } })
        // The sign-in goes through the profile tab, so the live tab is selected again afterwards.
        AccountStart.signInFromProfile(activity)
        tabs.selectedItemId = R.id.navigation_live
        // Re-reads the Compose semantics tree on each call. find returns null until a node for
        // "Canal Sport" exists.
        val sport = { activity.findViewById<View>(R.id.live_channel_list)?.composeRoot()?.semanticsOwner?.unmergedRootSemanticsNode?.find("Canal Sport") }
        assertTrue(waitFor(15_000) { sport() != null })
        // Invokes the node's OnClick semantics action directly, which runs the same handler a tap
        // would.
        sport()!!.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(waitFor(15_000) { activity.requireViewById<TextView>(R.id.live_channel_title).text.toString() == "Canal Sport" })
        val player = (activity.application as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        // The played item must be the sport service's manifest under this backend's base URL. A
        // missing URI becomes the text "null", so it never matches.
        assertTrue(waitFor(15_000) { player.getExoPlayer()?.currentMediaItem?.localConfiguration?.uri.toString() == "${backend.baseUrl}live/svc-sport/manifest.mpd" })
        assertTrue(startsToPlay(player.getExoPlayer()!!))
    }
}
