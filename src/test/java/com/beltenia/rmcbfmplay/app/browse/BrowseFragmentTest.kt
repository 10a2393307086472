/*
 * Starts the whole app against the local backend, answers the notice and switches the bottom
 * navigation to the thematics tab. It then waits until the page's section titles appear on screen.
 * It asserts the current destination, and checks that a tile's caption begins exactly where its
 * card ends.
 */
package com.beltenia.rmcbfmplay.app.browse

import android.view.View
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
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
import testing.BackendRule
import testing.waitFor
import testing.answerTheNotice

/** The thematics tab shows the spots of the catalogue's thematics page with their tiles. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class BrowseFragmentTest {

    companion object {
        /**
         * As a class rule, one backend serves every test of the class and is started before the
         * first of them.
         */
        @ClassRule @JvmField val backend = BackendRule()
    }

    // Frames come with the clock, and the looper is run for a while, never to its end (endless animations never idle).
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    @Test(timeout = 120_000)
    fun theThematicsTabShowsItsSpots() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice()
        // Setting selectedItemId goes through the bottom navigation the same way a tap does.
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_thematics
        val expected = listOf("Nos thématiques", "Nos chaînes")
        // The wait polls the on-screen texts for up to 15 s. Its result is not asserted here; the
        // assertTrue below reports what was found if the wait timed out.
        waitFor(15_000) { Launcher.textsOnScreen(activity.window.decorView).containsAll(expected) }
        val texts = Launcher.textsOnScreen(activity.window.decorView)
        assertEquals(R.id.navigation_thematics, AccountStart.destination(activity))
        assertTrue(texts.toString(), texts.containsAll(expected))
        // each tile's caption sits right under its own picture
        val card = activity.findViewById<View>(R.id.extended_card_card)!!
        // The caption's top must equal the card's bottom, in the card's parent coordinates, with
        // no gap or overlap.
        assertEquals(card.bottom, (card.parent as View).findViewById<View>(R.id.extended_card_third_text)!!.top)
    }
}
