package com.beltenia.rmcbfmplay.app.fip.player

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.vod.VodPlayerFragment
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import res.R
import stubs.server.LocalBackend
import stubs.server.ShadowWidevineCdm
import java.time.Duration

/**
 * The video link opens the programme player of a signed-in user; its VOD player plays the replay offer's Widevine DASH
 * stream on the shared player: the player reads the manifest and asks the licence server (which refuses; the app's
 * error for it is not shown yet: the refused licence reaches none of the player's listeners).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowWidevineCdm::class])
class FipPlayerFragmentTest {

    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test(timeout = 120000)
    fun aVideoLinkPlaysTheReplayStreamUpToItsLicence() {
        Launcher.addDeviceDecoders()
        val container = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent
        runBlocking { container.remoteRepository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") }
        val activity = Launcher.start(
            Launcher.launchIntent("https://www.streamingapp.example/video?contentId=doc-bateaux&universe=provider")) as MainActivity
        val licence = { synchronized(backend.received) { backend.received.any { it.startsWith("POST /drm/widevine") } } }
        val end = System.currentTimeMillis() + 60_000
        while (!licence() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }

        val received = synchronized(backend.received) { backend.received.toList() }
        val nav = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val fip = nav.childFragmentManager.primaryNavigationFragment as FipPlayerFragment
        assertTrue(fip.childFragmentManager.fragments.any { it is VodPlayerFragment })
        assertTrue("received: $received", received.any { it.startsWith("GET /api/mobile/v4/content/doc-bateaux/options") })
        assertTrue("received: $received", received.any { it.startsWith("GET /media/doc-bateaux.mpd") })
        assertTrue("received: $received", licence())
        assertEquals("${backend.baseUrl}media/doc-bateaux.mpd?s=30", container.getExoMediaPlayer().getMediaStream()?.uri.toString())
    }
}
