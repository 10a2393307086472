/*
 * Signs in, opens the guide link, taps the on-air programme of the first channel and presses its
 * sheet's restart button. It then checks that the live screen plays a LIVE_RESTART stream whose
 * URL holds the programme's start time. The playing point must lie within two minutes after that
 * start. The choreographer is paused so that frames only follow the clock that the waits move.
 */
package com.beltenia.rmcbfmplay.app.guide

import android.view.View
import android.widget.TextView
import androidx.media3.common.Timeline
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.fip.FipFragment
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import player.media.MediaStream
import res.R
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import testing.BackendRule
import testing.startsToPlay
import testing.waitFor

/** Start-over from the guide (its link, once signed in from the profile tab): the restart button of an on-air programme's sheet plays that programme from its start. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GuideRestartTest {

    @get:Rule val backend = BackendRule()

    // The live tab's Cast hint pulses for ever: frames come with the clock, which the waits move in steps.
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    @Test(timeout = 120_000)
    fun theRestartButtonOfAProgrammeOnAirPlaysItFromItsStart() {
        // Decoders are needed for the player to get as far as playing.
        Launcher.addDeviceDecoders()
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(activity)
        Launcher.openLink(activity, "https://www.streamingapp.example/guide")
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Opening the link navigates asynchronously, so the test waits for the guide destination.
        assertTrue(waitFor { host.navController.currentDestination?.id == R.id.guide_tv_fragment })
        val guide = host.childFragmentManager.primaryNavigationFragment as GuideFragment
        val columns = activity.requireViewById<RecyclerView>(R.id.guide_fragment_recycler_channel)
        // Looks up the first channel column's programme list again on each call, because the list
        // is not there until its data has loaded.
        fun programmes() = columns.getChildAt(0)?.requireViewById<RecyclerView>(R.id.guide_channel_item_programs)
        assertTrue(waitFor(20_000) { (programmes()?.childCount ?: 0) > 0 })
        assertEquals("Canal Info", columns.getChildAt(0).requireViewById<TextView>(R.id.guide_channel_item_name).text.toString())
        (0 until programmes()!!.childCount).map { programmes()!!.getChildAt(it) }
            .first { it.requireViewById<View>(R.id.guide_channel_program_item_live_indicator).visibility == View.VISIBLE }
            .performClick()
        // The on-air programme is the one whose live indicator is visible, and tapping it opens
        // the sheet as a FipFragment inside the guide.
        assertTrue(waitFor(20_000) { guide.childFragmentManager.fragments.any { it is FipFragment } })
        val restart = guide.childFragmentManager.fragments.first { it is FipFragment }.requireView()
            .requireViewById<View>(R.id.fip_mini_restart_button)
        // The restart button only becomes visible after the sheet has loaded the programme.
        assertTrue(waitFor(20_000) { restart.visibility == View.VISIBLE })

        restart.performClick()
        assertTrue(waitFor(20_000) { host.navController.currentDestination?.id == R.id.live_fragment })
        // The channel's start-over stream from the start of the programme on air (data/live/epg.json) plays...
        val hour = LocalTime.now().hour
        // The programme on air is taken to start at the last of 0, 6, 12 or 20 h that is not after
        // the current hour. For example, at 14:30 the start is today's 12:00 in the device's zone,
        // as epoch ms.
        val start = LocalDate.now().atTime(listOf(0, 6, 12, 20).last { it <= hour }, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val player = app.appComponent.getExoMediaPlayer()
        assertTrue(waitFor(20_000) { player.getMediaStream()?.streamType == MediaStream.StreamType.LIVE_RESTART })
        // The restart URL ends with the channel id and that start time in ms.
        assertEquals("${backend.baseUrl}restart/svc-info/$start.mpd", player.getMediaStream()?.uri.toString())
        assertTrue(startsToPlay(player.getExoPlayer()!!))
        // from the programme's start, not from the live edge
        val exo = player.getExoPlayer()!!
        // The current window describes the live stream, and its start time is a wall-clock value.
        val window = exo.currentTimeline.getWindow(exo.currentMediaItemIndex, Timeline.Window())
        // Window start plus position is the wall-clock time being played. It must fall between the
        // programme start and 120 s after it, not near the current time.
        assertTrue(window.windowStartTimeMs + exo.currentPosition - start in 0..120_000)
    }
}
