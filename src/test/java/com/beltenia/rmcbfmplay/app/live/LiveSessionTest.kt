/*
 * Drives the whole app under Robolectric against the local backend. Each test starts the launcher
 * activity and signs an account in from the profile tab. It may register other devices for that
 * account straight on the backend's connect endpoint, then opens the live tab. Results are read
 * from counts of the requests the backend received, from the live view model's session LiveData,
 * and from texts in the activity's window or the latest dialog. Frames are paused before each test
 * and the global media router is reset after it.
 */
package com.beltenia.rmcbfmplay.app.live

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.mediarouter.media.MediaRouter
import androidx.navigation.fragment.NavHostFragment
import app.channel.LiveSession
import app.channel.LiveSessionState
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.isActive
import launcher.Launcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import res.R
import stubs.server.*
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor
import java.net.HttpURLConnection
import java.net.URL

/**
 * From the app's start: a signed-in user opens the live tab, and the channel playing there holds the account's
 * live session; the account's other devices decide whether it may (another device holding its one stream, all its
 * streams taken).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [ShadowWidevineCdm::class, ShadowPlayServices::class, ShadowCastContext::class,
    ShadowSessionManager::class, ShadowSession::class, ShadowCastSession::class, ShadowRemoteMediaClient::class, ShadowDisplaySurface::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework", "com.google.android.gms.common.GoogleApiAvailability"])
class LiveSessionTest {

    /**
     * Applied around each test; the helpers read its baseUrl and its log of received requests.
     */
    @get:Rule val backend = BackendRule()

    /**
     * MediaRouter's router is global, so routes from one test would otherwise remain for the next
     * in the same JVM.
     */
    @After
    fun forgetRoutes() = MediaRouter.resetGlobalRouter()

    /**
     * With Robolectric's Choreographer paused, frame callbacks follow the main looper's clock.
     */
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    private fun start(): MainActivity {
        // The decoders are registered before the activity starts, so the live player finds the
        // H.264 and AAC codecs.
        Launcher.addDeviceDecoders()
        return (Launcher.start(Launcher.launchIntent(null)) as MainActivity).also { answerTheNotice() }
    }

    /** Opens the live tab; its view model once it is on screen. */
    private fun openLive(activity: MainActivity): LiveViewModel {
        // Selecting the bottom navigation item is how a user reaches the live tab; the fragment
        // switch is awaited below.
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_live
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(waitFor(15_000) { host.childFragmentManager.primaryNavigationFragment is LiveFragment })
        // The provider is keyed on the live fragment, so it returns the instance in that
        // fragment's ViewModelStore.
        return ViewModelProvider(host.childFragmentManager.primaryNavigationFragment!!)[LiveViewModel::class.java]
    }

    /** Signs [login] in from the profile tab, then opens the live tab, where the account's other devices are watching; the live tab's view model. */
    private fun watchLive(login: String, password: String, ascId: String, vararg otherDevices: String): Pair<MainActivity, LiveViewModel> {
        val activity = start()
        AccountStart.signInFromProfile(activity, login, password)
        // The sign-in saved this token, and the other devices connect with it so that they count
        // against the same account.
        val token = activity.getSharedPreferences("account", 0).getString("access_token", null)
        // The other devices connect before the live tab opens, so the app's own connect finds them
        // already there.
        otherDevices.forEach { connect(token, ascId, it) }
        return activity to openLive(activity)
    }

    /**
     * Posts one device's connect straight to the backend, as a box on tv-info. Reading
     * responseCode sends the request, and the connection is then closed.
     */
    private fun connect(token: String?, ascId: String, device: String) = (URL("${backend.baseUrl}asgard-session/public/v2/connect").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.write("""{"token":"$token","idAsc":"$ascId","idDevice":"$device","nameDevice":"$device","app":"tv","device":"box","idChannel":"tv-info"}""".toByteArray())
        responseCode.also { disconnect() }
    }

    /**
     * The text counts if it shows in the activity's window or in the window of the latest dialog
     * Robolectric recorded.
     */
    private fun shown(activity: MainActivity, text: String) =
        waitFor(20_000) { text in Launcher.textsOnScreen(activity.window.decorView) + (ShadowDialog.getLatestDialog()?.window?.decorView?.let { Launcher.textsOnScreen(it) } ?: emptyList()) }

    /**
     * Counts requests by prefix, e.g. "POST /asgard-session/public/v2/connect", holding the log's
     * lock so requests recorded meanwhile don't change it mid-count.
     */
    private fun received(request: String) = synchronized(backend.received) { backend.received.count { it.startsWith(request) } }

    @Test(timeout = 120_000)
    fun theChannelPlayingHoldsTheAccountsSessionAndKeepsItAlive() {
        val live = watchLive("jean.dupont@example.org", "Secret123", "ASC-5001").second
        // Exactly one connect is expected, the app's own, since no other device was connected for
        // this account.
        assertTrue(waitFor(20_000) { received("POST /asgard-session/public/v2/connect") == 1 })
        // The keep-alive follows the session's lifetime (30 s) while the channel plays.
        assertTrue(waitFor(60_000) { received("POST /asgard-session/public/v2/verifyAccess") > 0 })
        // Checked after a verifyAccess was seen, so the session is still connected once the
        // keep-alive has run.
        assertEquals(LiveSessionState.CONNECTED, live.session.value?.liveSessionState)
    }

    @Test(timeout = 120_000)
    fun aClosedLiveScreenHearsNoLaterSession() {
        val (activity, first) = watchLive("jean.dupont@example.org", "Secret123", "ASC-5001")
        assertTrue(waitFor(20_000) { first.session.value?.liveSessionState == LiveSessionState.CONNECTED })
        // the user goes home: the live screen closes and its view model is cleared
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_home
        // The cancelled scope shows the view model was cleared before the observer below is
        // attached.
        assertTrue(waitFor { !first.viewModelScope.isActive })
        val heard = mutableListOf<LiveSession?>()
        // observeForever delivers the current value at once, which is the one entry expected; any
        // session set later would add another.
        first.session.observeForever { heard += it }
        // The new live screen gets a new view model, whose own session is awaited.
        val second = openLive(activity)
        assertTrue(waitFor(20_000) { second.session.value?.liveSessionState == LiveSessionState.CONNECTED })
        // only the session it held when it was cleared
        assertEquals(1, heard.size)
    }

    @Test(timeout = 120_000)
    fun anotherDeviceHoldingTheOneStreamIsNamed() {
        // One other device, Salon, holds ASC-5002's stream; the message names it with the device
        // type box that connect sends.
        val (activity) = watchLive("claire.martin@example.org", "Motdepasse9", "ASC-5002", "Salon")
        assertTrue(shown(activity, activity.getString(R.string.live_session_device_message, "Salon", "box")))
    }

    @Test(timeout = 120_000)
    fun allTheStreamsTakenShowTheLimit() {
        // Two other devices on ASC-5001 are expected to take all the account's streams, so the
        // limit message shows.
        val (activity) = watchLive("jean.dupont@example.org", "Secret123", "ASC-5001", "tablet", "tv")
        assertTrue(shown(activity, activity.getString(R.string.live_session_limit_message)))
    }
}
