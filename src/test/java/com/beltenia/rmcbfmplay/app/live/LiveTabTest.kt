package com.beltenia.rmcbfmplay.app.live

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.channel.ConnectionState
import app.channel.LiveSessionDevice
import app.player.error.MediaPlayerError
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import res.R
import stubs.server.LocalBackend

/** Jobs 13 and 14 from the main activity: the live tab (a channel playing, zapping) and the live session errors it shows. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class LiveTabTest {

    companion object {
        private lateinit var backend: LocalBackend

        @BeforeClass @JvmStatic
        fun startBackend() { backend = LocalBackend().start() }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** The launcher's activity with the live tab picked in the bottom navigation. */
    private fun openLiveTab(): Pair<MainActivity, LiveFragment> {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_live
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.navigation_live, host.navController.currentDestination?.id)
        return activity to host.childFragmentManager.primaryNavigationFragment as LiveFragment
    }

    @Test
    fun theLiveTabPlaysTheFirstChannelOfThePlanAndZapsToAnother() {
        val (activity, fragment) = openLiveTab()
        val title = activity.requireViewById<TextView>(R.id.live_channel_title)
        waitFor { title.text.toString() == "Canal Info" }

        // a row of the channel list, as its click hands it on
        val viewModel = ViewModelProvider(fragment)[LiveViewModel::class.java]
        waitFor { viewModel.contextStateFlow.value is ChannelsState.HasChannels }
        val rows = (viewModel.contextStateFlow.value as ChannelsState.HasChannels).channelsWithPrograms
        viewModel.playChannel(rows.first { it.channel.title == "Canal Sport" }.channel, null, false)
        waitFor { title.text.toString() == "Canal Sport" }
        assertEquals("tv-sport", viewModel.livePlay.value?.channel?.id)
    }

    @Test
    fun liveSessionErrorsAreShownOverTheLiveTab() {
        val (activity, _) = openLiveTab()
        val errors = (activity.application as RmcBfmPlayApplication).appComponent.errorProvider
        val message = activity.requireViewById<TextView>(R.id.live_player_message)

        // another device watching: a notice naming it, and the message over the player
        errors.addError(MediaPlayerError(MediaPlayerError.PlayerErrorType.LiveSessionControl(null,
            ConnectionState.MultipleConnectedDevice(0, listOf(LiveSessionDevice("Salon", "tablet", "demoplay"))))))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(activity.getString(R.string.live_session_device_message, "Salon", "tablet"), message.text.toString())

        // the stream limit: a dialog that can't be dismissed but by its button
        errors.addError(MediaPlayerError(MediaPlayerError.PlayerErrorType.LiveSessionControl(null, ConnectionState.Error)))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val limit = activity.getString(R.string.live_session_limit_message)
        assertTrue(limit in Launcher.textsOnScreen(dialog.window!!.decorView))
        assertEquals(limit, message.text.toString())
    }
}
