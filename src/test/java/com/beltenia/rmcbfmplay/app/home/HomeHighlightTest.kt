/*
 * Launches the app signed out and checks what home's recycler shows. There are four items: the
 * highlight row followed by three rails, whose titles come in a fixed order. The highlight shows
 * its content's title and a "Regarder" button but no "Ma liste" button. railTitles forces each row
 * to be bound so its title can be read, which is why it scrolls and lays out by hand.
 */
package com.beltenia.rmcbfmplay.app.home

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import res.R
import testing.BackendRule
import testing.waitFor

/** The app opens on home, which shows the menu's highlighted contents above a rail per other spot. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class HomeHighlightTest {

    /**
     * One backend is shared by the class through a class rule.
     */
    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    /** The title of each rail row, scrolled into view one after the other. */
    private fun railTitles(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).mapNotNull { position ->
        list.scrollToPosition(position)
        // A RecyclerView only keeps holders for laid-out rows. Measuring and laying out right
        // after the scroll binds the row at that position, so findViewHolderForAdapterPosition can
        // return it.
        list.measure(list.width, list.height)
        list.layout(list.left, list.top, list.right, list.bottom)
        // Rows without a rail title view, such as the highlight row, give null and are dropped by
        // mapNotNull. That is why four items yield three titles.
        list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.animation_rail_title)?.text?.toString()
    }

    @Test
    fun homeShowsTheHighlightedContentsAboveARailPerSpot() {
        val activity: Activity = Launcher.start(Launcher.launchIntent(null))
        val list = activity.findViewById<RecyclerView>(R.id.animation_recycler)!!
        // Waits up to 15 s for both the item count and for the rails to be bound with their
        // titles.
        waitFor(15_000) { (list.adapter?.itemCount ?: 0) == 4 && "Sport" in railTitles(list) }

        assertEquals(4, list.adapter!!.itemCount)
        assertEquals(listOf("Documentaires", "Sport", "Nos thématiques"), railTitles(list))
        // Scrolls back to the top so the highlight row is laid out again before its texts are
        // read.
        list.scrollToPosition(0)
        waitFor(15_000) { "Alaska, la ruée vers l'or" in Launcher.textsOnScreen(list) }
        assertTrue(Launcher.textsOnScreen(list).toString(), "Alaska, la ruée vers l'or" in Launcher.textsOnScreen(list))
        // signed out, the highlight has no "Ma liste" button (no profile to keep favourites)
        assertTrue(waitFor { "Regarder" in Launcher.textsOnScreen(list) })
        assertTrue("Ma liste" !in Launcher.textsOnScreen(list))
    }
}
