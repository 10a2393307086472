/*
 * Runs the whole app under Robolectric, with shadowed Cast framework classes and a local backend,
 * and walks the casting paths end to end. Each test starts the main activity through the launcher
 * and answers the start notice. It then opens a cast button, either the toolbar's or a channel
 * header's, and picks the receiver named "TV du salon" in the app's chooser dialog. The later
 * steps check the session held by the app's cast manager, the remote media client's media info,
 * and what the controllers do to it. Draining the main looper and polling with waitFor keep each
 * UI step in order.
 */
package cast

import android.os.Looper
import android.view.View
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsActions
import androidx.mediarouter.app.MediaRouteControllerDialog
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import android.widget.TextView
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouter
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.beltenia.rmcbfmplay.cast.CastExpandedControllerActivity
import com.beltenia.rmcbfmplay.cast.helper.CastSessionHelper
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import res.R
import stubs.server.ShadowCastContext
import stubs.server.ShadowCastSession
import stubs.server.ShadowPlayServices
import stubs.server.ShadowRemoteMediaClient
import stubs.server.ShadowSession
import stubs.server.ShadowSessionManager
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor
import testing.find
import testing.composeRoot

/**
 * Casting from the app's start: the toolbar's cast button lists the receivers in range; the one picked starts a session the app hears;
 * a programme cast from its page is driven by the mini and expanded controllers; a live channel tapped and the trailer opened while connected
 * play on the receiver, until "Stop casting" ends the session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    qualifiers = "w411dp-h891dp-xhdpi",
    shadows = [ShadowCastContext::class, ShadowSessionManager::class, ShadowSession::class, ShadowCastSession::class, ShadowRemoteMediaClient::class,
        ShadowPlayServices::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework", "com.google.android.gms.common.GoogleApiAvailability"]
)
/**
 * Its Config sets a phone screen size and instruments the cast framework and Google API
 * availability packages, so Robolectric can apply the stub shadows to them.
 */
class CastSessionTest {

    /**
     * The rule runs the local backend that the app's requests reach; its baseUrl also makes up the
     * expected stream urls below.
     */
    @get:Rule val backend = BackendRule()

    /**
     * Cast to the application class to reach its component graph: the cast manager and the media
     * player.
     */
    private val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication

    @After
    fun forgetRoutes() = MediaRouter.resetGlobalRouter()

    // The live tab's toolbar shows the Cast hint, whose pulse never ends: frames come with the clock.
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    /**
     * Runs every message queued on the main looper, so the dialogs and route updates posted by a
     * click are processed before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The app from its start: the live tab, whose toolbar cast button lists the receivers in range. */
    private fun openTheToolbarsChooser(activity: MainActivity = Launcher.start(Launcher.launchIntent(null)) as MainActivity): MainActivity {
        answerTheNotice()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_live
        // Kept as a lambda so that each waitFor poll reads the toolbar menu again, instead of
        // holding an item found before the tab was ready.
        val item = { activity.requireViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.media_route_menu_item) }
        // Waits up to 15 s; a missing or hidden item keeps the poll going.
        assertTrue(waitFor(15_000) { item()?.isVisible == true })
        val button = { (MenuItemCompat.getActionProvider(item()) as MediaRouteActionProvider).mediaRouteButton }
        // The click is only tried once the action provider's button exists and is attached;
        // performClick returns true when a click listener handled it.
        assertTrue(waitFor { button()?.isAttachedToWindow == true })
        assertTrue(button()!!.performClick())
        idle()
        return activity
    }

    /** The user picks the receiver in the app's chooser. */
    private fun pickTheReceiver(activity: MainActivity) {
        // The latest dialog must be the app's own CastRouteChooser, not the library's default
        // chooser.
        assertTrue(waitFor(5_000) { ShadowDialog.getLatestDialog() is CastRouteChooser })
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(androidx.mediarouter.R.id.mr_chooser_list)!!
        // Gives the adapter index of the route named "TV du salon", or null while discovery has
        // not listed it yet; it is evaluated again on each poll.
        val receiver = { (0 until list.adapter.count).firstOrNull { (list.adapter.getItem(it) as MediaRouter.RouteInfo).name == "TV du salon" } }
        assertTrue(waitFor(10_000) { receiver() != null })
        // performItemClick goes through the list's item click listener, which selects the route;
        // idle then lets the session start callbacks run.
        list.performItemClick(list.adapter.getView(receiver()!!, null, list), receiver()!!, 0)
        idle()
    }

    @Test(timeout = 120000)
    fun theReceiverPickedFromTheToolbarStartsASessionTheAppHears() {
        pickTheReceiver(openTheToolbarsChooser())
        // The shadowed CastContext supplies the session manager whose current session was started
        // by the route selection.
        val cast = CastContext.getSharedInstance()!!
        val session = cast.sessionManager.currentCastSession!!
        assertTrue(session.isConnected)
        // This is an identity check: the app's cast manager must hold the very session object the
        // framework created. It receives that object asynchronously, hence the wait.
        assertTrue(waitFor { app.appComponent.castManager.session === session })
        assertEquals("CC1AD845", cast.castOptions.receiverApplicationId)
        // The casting text is formatted from the connected device's friendly name.
        assertEquals(app.getString(R.string.cast_casting_on_device, "TV du salon"), CastSessionHelper.getCastingText(app))
    }

    @Test(timeout = 120000)
    fun theThematicsHeadersCastButtonOpensTheSameChooser() {
        // Starts on a channel page opened by link, whose header has its own MediaRouteButton
        // instead of the toolbar's action provider.
        val activity = Launcher.start(Launcher.launchIntent("https://www.streamingapp.example/chaine?subMenuId=chaine-rmc-decouverte")) as MainActivity
        answerTheNotice()
        val button = activity.requireViewById<MediaRouteButton>(R.id.animation_cast_button)
        assertTrue(waitFor { button.isAttachedToWindow })
        assertTrue(button.performClick())
        idle()
        pickTheReceiver(activity)
        // Matching on the device's friendly name shows that the header's button reached the same
        // receiver as the toolbar's.
        assertTrue(waitFor { app.appComponent.castManager.session?.castDevice?.friendlyName == "TV du salon" })
    }

    @Test(timeout = 180000)
    fun theProgrammeCastFromItsPageIsDrivenByTheMiniAndExpandedControllers() {
        val main = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        // Signs in from the profile before connecting, so the programme is cast from a signed-in
        // account.
        AccountStart.signInFromProfile(main)
        pickTheReceiver(openTheToolbarsChooser(main))
        // The receiver still plays what another sender cast: the programme's page (its link opened) offers to cast it instead.
        Launcher.openLink(main, "https://www.streamingapp.example/video?contentId=doc-bateaux&universe=provider")
        // Looked up again on each call, because the programme page is opened after the lambda is
        // made.
        val castHere = { main.findViewById<View>(R.id.cast_button) }
        // The button shows at once; it answers once the programme's offers are in.
        assertTrue(waitFor(20_000) { castHere()?.isShown == true && castHere()!!.hasOnClickListeners() })
        castHere()!!.performClick()
        // The helper reads the content id from the receiver; it only becomes the programme's once
        // the cast request has been loaded.
        assertTrue(waitFor(20_000) { CastSessionHelper.getCurrentContentId() == "doc-bateaux" })
        val client = CastSessionHelper.getRemoteMediaClient()!!
        val expanded = CastExpandedControllerActivity::class.java.name
        // Casting also starts the expanded controller; shadowOf records the started intent instead
        // of launching the activity.
        assertEquals(expanded, shadowOf(main).nextStartedActivity.component!!.className)

        // The mini controller above the bottom navigation shows the programme and opens the expanded controller.
        val mini = main.supportFragmentManager.findFragmentById(R.id.cast_mini_controller)!!.requireView()
        // Waits for the mini controller fragment to be shown and to display the title taken from
        // the receiver's metadata.
        assertTrue(waitFor { mini.isShown && mini.requireViewById<TextView>(R.id.title_view).text == "Bateaux géants" })
        mini.requireViewById<View>(R.id.container_current).performClick()
        // Each nextStartedActivity call consumes one recorded intent, so this one is the mini
        // controller's launch and not the earlier one.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(expanded, intent.component!!.className)
        // Its forward and rewind buttons move the receiver 30 s; its play/pause button pauses it.
        val controller = Robolectric.buildActivity(CastExpandedControllerActivity::class.java, intent).setup().get()
        assertEquals("Bateaux géants", controller.requireViewById<TextView>(R.id.cast_title_text).text.toString())
        // Positions are in milliseconds: with a start of 60000, the forward button gives 90000 and
        // rewind brings it back to 60000.
        val start = client.approximateStreamPosition
        // Slot 2 of the controller's button row is forward and slot 1 is rewind.
        controller.getButtonImageViewAt(2).performClick()
        assertEquals(start + 30_000L, client.approximateStreamPosition)
        controller.getButtonImageViewAt(1).performClick()
        assertEquals(start, client.approximateStreamPosition)
        controller.requireViewById<View>(R.id.button_play_pause_toggle).performClick()
        // The status update from the pause request is delivered on the main looper, so the looper
        // is drained before the player state is read.
        idle()
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.mediaStatus!!.playerState)
    }

    /** Taps the channel card of the live tab's list whose logo reads [name] (laid out first, as the screen shows it). */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun tapChannel(activity: MainActivity, name: String) {
        // Finds the Compose root inside the live channel list and forces a measure and layout so
        // its semantics tree is current. It then searches the unmerged tree for a node matching
        // name.
        val card = { activity.requireViewById<View>(R.id.live_channel_list).composeRoot()!!.let { it.measureAndLayoutForTest(); it.semanticsOwner.unmergedRootSemanticsNode.find(name) } }
        assertTrue(waitFor(15_000) { card() != null })
        // Invokes the node's click action directly, as a tap on the card would.
        card()!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test(timeout = 180000)
    fun aLiveChannelTappedWhileConnectedPlaysOnTheReceiverUntilCastingStops() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(activity)
        pickTheReceiver(openTheToolbarsChooser(activity))
        assertTrue(waitFor { app.appComponent.castManager.session != null })
        val client = app.appComponent.castManager.session!!.remoteMediaClient!!
        tapChannel(activity, "Canal Docs")
        // When the channel is cast, the media's content id is this manifest, with the live stream
        // type and the channel name in the custom data.
        val stream = "${backend.baseUrl}live/svc-docs/manifest.mpd"
        assertTrue(waitFor(20_000) { client.mediaInfo?.contentId == stream })
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, client.mediaInfo!!.streamType)
        assertEquals("Canal Docs", client.mediaInfo!!.customData!!.getJSONObject("contentMetadata").getString("channelName"))

        // The cast button's dialog: "Stop casting" ends the session and the receiver's media; the channel plays on the phone again.
        val button = (MenuItemCompat.getActionProvider(activity.requireViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.media_route_menu_item)) as MediaRouteActionProvider).mediaRouteButton!!
        assertTrue(button.performClick())
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is MediaRouteControllerDialog })
        // button1 is the dialog's positive button, "Stop casting".
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1)!!.performClick()
        assertTrue(waitFor { CastContext.getSharedInstance()!!.sessionManager.currentCastSession == null })
        // Ending the session clears the media info that the remote client reports.
        assertEquals(null, client.mediaInfo)
        tapChannel(activity, "Canal Docs")
        // With no session left, tapping the same channel plays it on the local ExoPlayer, whose
        // current item must carry the same stream url.
        val player = app.appComponent.getExoMediaPlayer()
        assertTrue(waitFor(20_000) { player.getExoPlayer()?.currentMediaItem?.localConfiguration?.uri.toString() == stream })
    }

    /** Connected to the receiver, the programme link's trailer button casts film-poursuite's clear trailer: the receiver's media. */
    private fun castTheTrailer(main: MainActivity): MediaInfo {
        pickTheReceiver(openTheToolbarsChooser(main))
        assertTrue(waitFor { app.appComponent.castManager.session != null })
        Launcher.openLink(main, "https://www.streamingapp.example/info-programme?contentId=film-poursuite&universe=aggregate")
        // Stays null until the primary row button is both present and shown.
        val trailer = { main.findViewById<TextView>(R.id.button_row_primary)?.takeIf { it.isShown } }
        assertTrue(waitFor(30_000) { trailer()?.text?.toString() == "Caster la bande-annonce" })
        trailer()!!.performClick()
        val client = CastSessionHelper.getRemoteMediaClient()!!
        // The comparison is against the full url, query included.
        assertTrue(waitFor(20_000) { client.mediaInfo?.contentId == "${backend.baseUrl}media/video/film-poursuite-trailer.mpd?s=3" })
        return client.mediaInfo!!
    }

    @Test(timeout = 180000)
    fun theTrailerOpenedWhileConnectedPlaysOnTheReceiver() {
        val main = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(main)
        assertEquals("La poursuite", castTheTrailer(main).metadata!!.getString(MediaMetadata.KEY_TITLE))
    }

    /** Signed out, the clear trailer needs no licence (no SSO token to ask one with): it casts as signed in. */
    @Test(timeout = 180000)
    fun signedOutTheClearTrailerCastsAsSignedIn() {
        // The same path without signing in; the waits inside castTheTrailer serve as the
        // assertions.
        castTheTrailer(Launcher.start(Launcher.launchIntent(null)) as MainActivity)
    }
}
