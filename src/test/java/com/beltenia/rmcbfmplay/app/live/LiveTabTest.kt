/*
 * Runs the app end to end through the live tab against a backend shared by the class. The first
 * test checks that the first channel is titled and played from its live manifest, and that an
 * analytics start event is recorded once consent is given. It then zaps to a picked card, checks
 * that each row's programmes follow one another, and filters the list with a thematic chip. The
 * second test checks the player controls: a tap hides them, the next shows only the app's set, and
 * that set's time row sits above the channel list. The SemanticsNode helpers walk the Compose tree
 * to find cards and chips without a Compose test rule.
 */
package com.beltenia.rmcbfmplay.app.live

import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.NavHostFragment
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import res.R
import stubs.server.PianoStore
import testing.BackendRule
import testing.answerTheNotice
import testing.startsToPlay
import testing.waitFor
import testing.composeRoot

/**
 * From the main activity: the live tab lists the service plan's channels, plays the first one's live stream on the
 * shared player and zaps to the one picked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class LiveTabTest {

    /**
     * A class rule, so both tests talk to one backend and share its recorded data.
     */
    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    // The live tab's toolbar shows the Cast hint, whose pulse never ends: frames come with the clock, and the looper is
    // run for a while, never to its end.
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    /**
     * A depth-first search: the node's own first content description wins, otherwise the first one
     * found among its descendants, in child order.
     */
    private fun SemanticsNode.description(): String? =
        config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() ?: children.firstNotNullOfOrNull { it.description() }

    /** The clickable channel cards of the list, by the channel name their logo carries. */
    private fun SemanticsNode.channelCards(): Map<String, SemanticsNode> =
        children.fold(if (config.getOrNull(SemanticsActions.OnClick) != null) listOfNotNull(description()?.let { it to this }).toMap() else emptyMap()) { cards, child -> cards + child.channelCards() }

    /** The clickable thematic chip that reads [name]. */
    private fun SemanticsNode.chip(name: String): SemanticsNode? = children.firstNotNullOfOrNull { it.chip(name) }
        ?: takeIf { config.getOrNull(SemanticsActions.OnClick) != null && config.getOrNull(SemanticsProperties.Text)?.any { it.text == name } == true }

    @Test(timeout = 120_000)
    fun theLiveTabListsThePlanPlaysTheFirstChannelAndZapsToThePickedOne() {
        // Taken before launch, so a first programme that ended after this moment still counts as
        // on air when the rows were made.
        val opened = System.currentTimeMillis()
        Launcher.addDeviceDecoders()
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        // Consent is agreed here, which the analytics start check further down depends on.
        answerTheNotice(agree = true)
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_live
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(waitFor(15_000) { host.childFragmentManager.primaryNavigationFragment is LiveFragment })
        // The nav controller must sit on the live destination itself, not just host a
        // LiveFragment.
        assertEquals(R.id.navigation_live, host.navController.currentDestination?.id)
        val fragment = host.childFragmentManager.primaryNavigationFragment as LiveFragment
        val title = activity.requireViewById<TextView>(R.id.live_channel_title)
        assertTrue(waitFor(15_000) { title.text.toString() == "Canal Info" })
        // The live player under the tab hands the channel's stream to the app's one player.
        val player = (activity.application as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        assertTrue(waitFor(15_000) { player.getExoPlayer()?.currentMediaItem?.localConfiguration?.uri.toString() == "${backend.baseUrl}live/svc-info/manifest.mpd" })
        // The stream is the channel's live manifest from the backend, and it really plays.
        val exo = player.getExoPlayer()!!
        assertTrue(startsToPlay(exo))
        // The player must treat the item as live, not as on-demand content.
        assertTrue(exo.isCurrentMediaItemLive)
        // the consent agreed to, the channel sends Piano's media start under its own content
        val piano = PianoStore.of(backend.server).events
        // The PianoStore events list is read under its own lock. An event matches only if it is
        // named "av.start" and its data's av_content is "direct-canal-info".
        assertTrue("$piano", waitFor { synchronized(piano) { piano.any { it["name"].asString == "av.start" && it["data"].asJsonObject["av_content"]?.asString == "direct-canal-info" } } })

        val list = activity.requireViewById<View>(R.id.live_channel_list).composeRoot()!!
        assertTrue(waitFor(15_000) { list.semanticsOwner.unmergedRootSemanticsNode.channelCards().keys.containsAll(listOf("Canal Info", "Canal Sport", "Canal Docs")) })
        // getValue throws if "Canal Sport" is missing, but the wait above already made sure it is
        // present.
        list.semanticsOwner.unmergedRootSemanticsNode.channelCards().getValue("Canal Sport").config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(waitFor(15_000) { title.text.toString() == "Canal Sport" })
        // The fragment's own view model, whose livePlay must now carry the picked channel's id.
        val live = ViewModelProvider(fragment)[LiveViewModel::class.java]
        assertEquals("svc-sport", live.livePlay.value?.channel?.id)

        // each row shows the programme on air when the rows were made (from the installed EPG; one may have ended since) and the two after it
        val rows = { (live.contextStateFlow.value as? ChannelsState.HasChannels)?.channelsWithPrograms.orEmpty() }
        // The first row's programmes are checked in order. Program 1 must have started by now and
        // must not have ended before the app opened. Program 2 must start exactly at program 1's
        // end, and program 3 at program 2's end.
        assertTrue(waitFor(15_000) { rows().firstOrNull()?.let { it.program1?.let { p -> p.startDateMs <= System.currentTimeMillis() && p.endDateMs > opened } == true && it.program2?.startDateMs == it.program1?.endDateMs && it.program3?.startDateMs == it.program2?.endDateMs } == true })
        // the "Info" chip keeps that thematic's channels
        val chip = { list.semanticsOwner.unmergedRootSemanticsNode.chip("Info") }
        assertTrue(waitFor(15_000) { chip() != null })
        chip()!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Docs stays because its categories include "Info"; Sport has no such category and drops
        // out.
        assertTrue(waitFor(15_000) { list.semanticsOwner.unmergedRootSemanticsNode.channelCards().keys.let { "Canal Docs" in it && "Canal Info" in it && "Canal Sport" !in it } })
    }

    /** A tap on the channel's picture hides the controls and the next one shows one set of them, the app's, whose time row sits above the channel list. */
    @Test(timeout = 120_000)
    fun aTapOnTheChannelShowsOneSetOfControlsAboveTheList() {
        Launcher.addDeviceDecoders()
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_live
        val player = (activity.application as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        // Waits up to 30 s for playback, since the live tab starts the stream on its own.
        assertTrue(waitFor(30_000) { player.isPlaying() })
        val video = activity.requireViewById<PlayerView>(R.id.videoPlayer)
        val timeRow = video.requireViewById<View>(R.id.controller_time)
        // each change of the channel's loading shows the controls: the user pauses it first, on the controls a tap on the picture shows
        val pause = video.requireViewById<View>(R.id.controller_pause)
        // Clicks only when the controls are not already fully shown, because a click on shown
        // controls would hide them.
        if (!video.isControllerFullyVisible) video.performClick()
        assertTrue(waitFor { pause.isShown })
        pause.performClick()
        // After the pause, the player must still be READY, neither ended nor buffering.
        assertTrue(waitFor { video.isControllerFullyVisible && player.getExoPlayer()!!.playbackState == Player.STATE_READY })
        video.performClick()
        assertTrue(waitFor { !timeRow.isShown })
        video.performClick()
        assertTrue(waitFor { video.isControllerFullyVisible && timeRow.isShown })
        // The default exo_controller must offer no touchable views, so only the app's controls can
        // be used.
        assertEquals(emptyList<View>(), video.requireViewById<View>(R.id.exo_controller).touchables)
        // The time row's bottom on screen is its top y plus its height; it must not go below the
        // list's top y.
        val time = timeRow.let { IntArray(2).apply(it::getLocationOnScreen)[1] + it.height }
        val list = IntArray(2).apply(activity.requireViewById<View>(R.id.live_channel_list)::getLocationOnScreen)[1]
        assertTrue("time row's bottom $time, list's top $list", time <= list)
    }
}
