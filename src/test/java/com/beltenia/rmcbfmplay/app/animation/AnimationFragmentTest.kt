/*
 * Opens the app through a channel homepage link and checks that it lands on that channel's
 * animation destination. The test checks the bar's title, the catalogue texts on screen, and the
 * request for the channel's menu structure that reaches the local backend. The qualifiers fix the
 * screen size and density, so the same layout is measured on every run.
 */
package com.beltenia.rmcbfmplay.app.animation

import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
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
import testing.BackendRule
import testing.waitFor

/** A channel's homepage link opens the animation page of its menu, with the spots and contents the catalogue gives. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class AnimationFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    // Frames come with the clock, and the looper is run for a while, never to its end (endless animations never idle).
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    @Test(timeout = 120_000)
    fun aChannelHomepageLinkShowsTheChannelsSpots() {
        val activity = Launcher.start(Launcher.launchIntent("https://www.streamingapp.example/chaine?subMenuId=chaine-rmc-decouverte")) as MainActivity
        val expected = listOf("Des routes parmi les plus dangereuses de la planète.", "Documentaires")
        // The texts are read again after the wait and asserted below, with the full list shown in
        // the failure message.
        waitFor(15_000) { Launcher.textsOnScreen(activity.window.decorView).containsAll(expected) }
        val texts = Launcher.textsOnScreen(activity.window.decorView)
        assertEquals(R.id.animation_fragment, AccountStart.destination(activity))
        assertEquals("RMC Découverte", activity.supportActionBar?.title)
        assertTrue(texts.toString(), texts.containsAll(expected))
        // The subMenuId from the link appears as the menu id in the structure request path.
        assertTrue(backend.received.any { it.contains("/menu/chaine-rmc-decouverte/structure") })
    }
}
