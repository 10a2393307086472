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
import player.MediaPlayer2
import player.media.MediaStream
import res.R
import stubs.server.LocalBackend
import java.time.Duration

/**
 * The trailer screen of the navigation graph (nothing in the app opens it yet: it is opened here with its arguments)
 * plays a programme's clear trailer stream on the shared player to its end, then closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TrailerPlayerFragmentTest {

    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test(timeout = 120000)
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
        // What the shared player was given when it became ready (the screen releases it once it closes).
        val ready = mutableListOf<Triple<String?, MediaStream.StreamType?, Long>>()
        var ended = false
        player.addListener(object : MediaPlayer2.PlayerListener {
            override fun onError(errorCategory: MediaPlayer2.ErrorCategory, exception: Exception) {}
            override fun onVideoSize(width: Int, height: Int, ratio: Float) {}
            override fun onPlaybackStateChanged(state: MediaPlayer2.PlaybackState) {
                if (state == MediaPlayer2.PlaybackState.READY) ready += Triple(player.getMediaStream()?.uri?.toString(), player.getMediaStream()?.streamType, player.getDuration())
                if (state == MediaPlayer2.PlaybackState.ENDED) ended = true
            }
        })
        nav.navigate(R.id.trailer_player_fragment,
            TrailerPlayerFragment.createArguments(trailers, FipData(id = "film-poursuite", universe = Universe.AGGREGATE)))
        assertEquals(R.id.trailer_player_fragment, nav.currentDestination?.id)

        val end = System.currentTimeMillis() + 30_000
        while (!(ended && nav.currentDestination?.id != R.id.trailer_player_fragment) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }

        assertEquals("received: ${backend.received}",
            Triple("${backend.baseUrl}media/film-poursuite-trailer.wav?s=3", MediaStream.StreamType.OTHER, 3000L), ready.firstOrNull())
        // Played to its end, the trailer closes its screen.
        assertTrue(ended)
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)
        // The programme's details were read for the screen's title.
        assertTrue(backend.received.any { it.startsWith("GET /api/mobile/v2/content/film-poursuite/detail") })
    }
}
