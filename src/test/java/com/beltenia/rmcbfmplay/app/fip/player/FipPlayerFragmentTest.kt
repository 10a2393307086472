/*
 * Plays a protected replay through the real app against the local backend, from a video link
 * through sign-in to the error screen. A listener on the shared player records the first error
 * category it reports. A polling loop meanwhile records the stream URI and the playback position
 * at the moment the licence request shows up. Once an error is reported, the test checks the
 * backend calls, the stream URL, the start position and the error text shown by the VOD player
 * fragment nested inside the FIP player fragment.
 */
package com.beltenia.rmcbfmplay.app.fip.player

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.vod.VodPlayerFragment
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import player.MediaPlayer2
import res.R
import stubs.server.ShadowWidevineCdm
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/**
 * The video link opens the programme player signed out; the user signs in from its "Se connecter", and its VOD player
 * plays the replay offer's Widevine DASH stream on the shared player: the player reads the manifest and asks the
 * licence server, which refuses; the player reloads the stream until its error level is critical, then tells its
 * listeners and the player screen shows the app's DRM error text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowWidevineCdm::class])
class FipPlayerFragmentTest {

    @get:Rule val backend = BackendRule()

    @Test(timeout = 120000)
    fun aVideoLinkPlaysTheReplayStreamUpToItsRefusedLicenceAndShowsTheError() {
        // Gives the player decoders to choose from so that it can prepare the DASH stream.
        Launcher.addDeviceDecoders()
        // The application's component supplies the same player and data source that the screens
        // use.
        val container = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent
        val activity = Launcher.start(
            Launcher.launchIntent("https://www.streamingapp.example/video?contentId=doc-bateaux&universe=provider")) as MainActivity
        answerTheNotice()
        assertTrue(waitFor { activity.findViewById<View>(R.id.login_button)?.isShown == true })
        activity.requireViewById<View>(R.id.login_button).performClick()
        // Fills in and confirms the login form with the test account the backend accepts.
        AccountStart.confirmLoginForm(activity, "jean.dupont@example.org", "Secret123")
        var reported: MediaPlayer2.ErrorCategory? = null
        // The listener is added before playback gets far. reported stays null until onError runs,
        // and the wait below loops on it.
        container.getExoMediaPlayer().addListener(object : MediaPlayer2.PlayerListener {
            override fun onError(errorCategory: MediaPlayer2.ErrorCategory, exception: Exception) { reported = errorCategory }
            override fun onVideoSize(width: Int, height: Int, ratio: Float) {}
            override fun onPlaybackStateChanged(state: MediaPlayer2.PlaybackState) {}
        })
        // True once the licence server has received a POST, checked under the log's lock.
        val licence = { synchronized(backend.received) { backend.received.any { it.startsWith("POST /drm/widevine") } } }
        // Each refusal raises the player's error level and reloads the stream after its delay (looper time) until the
        // level is critical.
        var streamUri: String? = null
        var startedAt: Long? = null
        // Up to 100 s of polling. startedAt is set only once, at the first poll after the licence
        // request, so it holds the position the playback started from.
        assertTrue("no error reached the player's listeners", waitFor(100_000) {
            container.getExoMediaPlayer().getMediaStream()?.let { streamUri = it.uri.toString() }
            if (startedAt == null && licence()) startedAt = container.getExoMediaPlayer().getExoPlayer()?.currentPosition
            reported != null
        })

        val received = synchronized(backend.received) { backend.received.toList() }
        // The navigation host's primary fragment is the FIP player, and its child fragments
        // include the VOD player that shows the error.
        val nav = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val fip = nav.childFragmentManager.primaryNavigationFragment as FipPlayerFragment
        val vod = fip.childFragmentManager.fragments.first { it is VodPlayerFragment }
        assertTrue("received: $received", received.any { it.startsWith("GET /api/mobile/v4/content/doc-bateaux/options") })
        assertTrue("received: $received", received.any { it.startsWith("GET /media/doc-bateaux.mpd") })
        assertTrue("received: $received", licence())
        // The stream URL comes from the backend's base URL, and the test requires s=3000 in its
        // query.
        assertEquals("${backend.baseUrl}media/doc-bateaux.mpd?s=3000", streamUri)
        // The player starts the replay at the profile's continue-watching point.
        assertEquals(900_000L, runBlocking { container.contentDataSource().findContinueWatching("doc-bateaux", null) }?.watchingOffset)
        assertEquals(900_000L, startedAt)
        assertEquals(activity.getString(R.string.player_error_drm), vod.requireView().findViewById<TextView>(R.id.error_text)?.text?.toString())
    }
}
