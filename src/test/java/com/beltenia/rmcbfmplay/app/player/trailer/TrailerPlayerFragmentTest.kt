package com.beltenia.rmcbfmplay.app.player.trailer

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.catalog.Gen8Stream
import app.catalog.Universe
import app.catalog2.FipData
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import launcher.Launcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.media.MediaStream
import res.R
import stubs.server.LocalBackend
import java.time.Duration

/** The trailer screen of the navigation graph plays a programme's clear trailer stream on the shared player. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TrailerPlayerFragmentTest {

    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun theTrailerScreenPlaysTheClearTrailer() {
        Launcher.addDeviceDecoders()
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        val player = (activity.application as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // Only the clear stream can be played here: the Widevine one is passed over.
        val trailers = listOf(
            Gen8Stream("WIDEVINE", "dash", "${backend.baseUrl}media/film-poursuite-trailer.mpd"),
            Gen8Stream("CLEAR", "mp4", "${backend.baseUrl}media/film-poursuite-trailer.wav?s=3"),
        )
        nav.navigate(R.id.trailer_player_fragment,
            TrailerPlayerFragment.createArguments(trailers, FipData(id = "film-poursuite", universe = Universe.AGGREGATE)))

        val end = System.currentTimeMillis() + 20_000
        while (!(player.isPlaying() && player.getCurrentPosition() > 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }

        assertEquals(R.id.trailer_player_fragment, nav.currentDestination?.id)
        assertEquals("received: ${backend.received}", "${backend.baseUrl}media/film-poursuite-trailer.wav?s=3", player.getMediaStream()?.uri.toString())
        assertEquals(MediaStream.StreamType.OTHER, player.getMediaStream()?.streamType)
        assertEquals(3000L, player.getDuration())
        // The programme's details were read for the screen's title.
        assertTrue(backend.received.any { it.startsWith("GET /api/mobile/v2/content/film-poursuite/detail") })
    }
}
