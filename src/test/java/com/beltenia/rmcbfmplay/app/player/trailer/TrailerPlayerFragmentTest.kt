/*
 * Drives the app from a programme-page deep link to its trailer button, then watches the
 * application's shared media player through a listener. The listener records a triple of stream
 * URI, stream type and duration each time the player becomes READY, and sets a flag on ENDED. The
 * test waits for both the end of playback and the navigation away from the trailer screen before
 * it asserts anything about the stream. Only the first READY triple is compared. The Piano check
 * comes last and polls, because the media events reach the local backend after playback.
 */
package com.beltenia.rmcbfmplay.app.player.trailer

import android.widget.TextView
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import player.MediaPlayer2
import player.media.MediaStream
import res.R
import stubs.server.PianoStore
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/**
 * The programme page's "Bande-annonce" button opens the trailer screen, which plays the programme's clear trailer stream
 * on the shared player to its end, measured by Piano (the consent notice agreed to), then closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TrailerPlayerFragmentTest {

    @get:Rule val backend = BackendRule()

    @Test(timeout = 120000)
    fun theTrailerButtonPlaysTheClearTrailer() {
        // Called before the activity starts, so it is in place ahead of any playback the launch
        // leads to.
        Launcher.addDeviceDecoders()
        val activity = Launcher.start(Launcher.launchIntent(
            "https://www.streamingapp.example/info-programme?contentId=film-poursuite&universe=aggregate")) as MainActivity
        answerTheNotice(agree = true)
        val player = (activity.application as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        // What the shared player was given when it became ready (the screen releases it once it closes).
        val ready = mutableListOf<Triple<String?, MediaStream.StreamType?, Long>>()
        var ended = false
        player.addListener(object : MediaPlayer2.PlayerListener {
            override fun onError(errorCategory: MediaPlayer2.ErrorCategory, exception: Exception) {}
            override fun onVideoSize(width: Int, height: Int, ratio: Float) {}
            override fun onPlaybackStateChanged(state: MediaPlayer2.PlaybackState) {
                // The stream is read at the moment of READY, while the player still holds it. A
                // missing stream gives null fields in the triple rather than an exception.
                if (state == MediaPlayer2.PlaybackState.READY) ready += Triple(player.getMediaStream()?.uri?.toString(), player.getMediaStream()?.streamType, player.getDuration())
                if (state == MediaPlayer2.PlaybackState.ENDED) ended = true
            }
        })
        // A lambda, so each call looks the view up again. It yields null while the view is absent
        // or not shown, which is the condition waitFor polls on.
        val button = { activity.findViewById<TextView>(R.id.button_row_primary)?.takeIf { it.isShown } }
        assertTrue(waitFor(30_000) { button() != null })
        assertEquals("Bande-annonce", button()!!.text.toString())
        button()!!.performClick()
        // No wait precedes this assertion, so the click is expected to navigate at once, before
        // any stream loads.
        assertEquals(R.id.trailer_player_fragment, AccountStart.destination(activity))

        // Waiting on both conditions means the player has ended and the screen has closed, so the
        // destination assertion below does not race the navigation.
        assertTrue(waitFor(30_000) { ended && AccountStart.destination(activity) != R.id.trailer_player_fragment })
        // The failure message lists every request the backend saw. Expected: the trailer manifest
        // under the backend's base URL with query s=3, type OTHER and a 3000 ms duration.
        // firstOrNull gives null, and so a failure, if the player never became ready.
        assertEquals("received: ${backend.received}",
            Triple("${backend.baseUrl}media/video/film-poursuite-trailer.mpd?s=3", MediaStream.StreamType.OTHER, 3000L), ready.firstOrNull())
        // Played to its end, the trailer closes its screen.
        assertEquals(R.id.fip_details_fragment, AccountStart.destination(activity))
        // Its media events reach Piano's collection server (the local backend).
        val piano = PianoStore.of(backend.server).events
        // The list is read under its own lock because the backend fills it from another thread.
        // waitFor retries until an av.start event carries av_player_position "bande-annonce".
        assertTrue("$piano", waitFor { synchronized(piano) { piano.any { it["name"].asString == "av.start" &&
            it["data"].asJsonObject["av_player_position"].asString == "bande-annonce" } } })
    }
}
