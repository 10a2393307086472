/*
 * Starts on the home screen and finds the "Documentaires" rail by scrolling the rail list. It
 * clicks the rail's title and checks the grid destination that opens. The grid must hold exactly
 * eleven items, including one known title, and its card's caption must touch the card's picture.
 */
package com.beltenia.rmcbfmplay.app.animation.grid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import app.res.ResourceIds2
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/** A home rail's title opens the grid of the spot's "more" page, with all its contents. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class GridAnimationFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    // The grid's toolbar shows the Cast hint, whose pulse never ends: frames come with the clock, and the looper is run
    // for a while, never to its end.
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    /**
     * Goes through the adapter positions in order, scrolling to each one and forcing a measure and
     * layout so its view holder exists. Returns the first rail title whose text equals title, or
     * null when none matches or no adapter is set.
     */
    private fun railTitle(list: RecyclerView, title: String): TextView? = (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
        list.scrollToPosition(position)
        list.measure(list.width, list.height)
        list.layout(list.left, list.top, list.right, list.bottom)
        list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.animation_rail_title)?.takeIf { it.text.toString() == title }
    }

    @Test(timeout = 120_000)
    fun aRailTitleOpensTheGridOfItsSpot() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice()
        val rails = activity.findViewById<RecyclerView>(R.id.animation_recycler)!!
        // The rails fill from the backend, so the lookup repeats until the titled rail appears,
        // for up to 15 seconds.
        waitFor(15_000) { railTitle(rails, "Documentaires") != null }
        railTitle(rails, "Documentaires")!!.performClick()
        // The grid's list is found through a ResourceIds2 id, unlike the res.R ids used for the
        // other views.
        waitFor(15_000) { activity.findViewById<RecyclerView>(ResourceIds2.loadingList) != null }
        assertEquals(R.id.grid_animation_fragment, AccountStart.destination(activity))

        val grid = activity.findViewById<RecyclerView>(ResourceIds2.loadingList)!!
        // Waits until there are at least 11 items and the known title is on screen, then asserts
        // exactly 11.
        waitFor(15_000) { (grid.adapter?.itemCount ?: 0) >= 11 && "Alaska, la ruée vers l'or" in Launcher.textsOnScreen(grid) }
        assertEquals(11, grid.adapter!!.itemCount)
        assertTrue(Launcher.textsOnScreen(grid).toString(), "Alaska, la ruée vers l'or" in Launcher.textsOnScreen(grid))
        // each caption sits right under its own picture
        val card = grid.findViewById<View>(R.id.extended_card_card)!!
        // The card's bottom is compared with the third text's top, and these are equal only when
        // both sit flush in the same parent.
        assertEquals(card.bottom, (card.parent as View).findViewById<View>(R.id.extended_card_third_text)!!.top)
    }
}
