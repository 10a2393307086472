/*
 * Drives the search tab of the running app against the local backend, at a fixed phone screen
 * size. search() opens the tab from the bottom bar, waits for the default rails, types the query
 * and returns once the result count is shown. titles() reads the items the paging adapter has
 * loaded so far. One test checks which contents a word matches and the plural count; the other
 * empties the field and checks that the list hides and the count falls to zero.
 */
package com.beltenia.rmcbfmplay.app.search

import android.widget.EditText
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Content
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testing.answerTheNotice
import testing.waitFor

/** The search tab lists the catalogue contents whose title, description or genre holds the typed text. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class SearchFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    // The search header plays an animation that never ends: frames come with the clock, and the looper is run for a
    // while, never to its end.
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    /** Opens the search tab, types [text], and returns the activity once the result count is shown. */
    private fun search(text: String): MainActivity {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_search
        // The result of this wait is not asserted; the destination check that follows fails if the
        // field never appeared.
        waitFor(15_000) { activity.findViewById<EditText>(R.id.search_text) != null }
        assertEquals(R.id.navigation_search, AccountStart.destination(activity))
        // Before anything is typed the tab shows the rails of the search structure.
        assertTrue(waitFor(15_000) { "Documentaires" in Launcher.textsOnScreen(activity.window.decorView) })
        // The animation error text must not be on screen alongside the rails.
        assertFalse(activity.getString(R.string.animation_error) in Launcher.textsOnScreen(activity.window.decorView))
        activity.requireViewById<EditText>(R.id.search_text).setText(text)
        // This returns whether or not the count appeared; each test then waits for its own
        // results.
        waitFor(15_000) { activity.requireViewById<TextView>(R.id.search_results_number).isShown }
        return activity
    }

    @Suppress("UNCHECKED_CAST")
    private fun titles(activity: MainActivity): List<String?> =
        (activity.requireViewById<RecyclerView>(R.id.search_results_recycler).adapter as PagingDataAdapter<Content, *>)
            .snapshot().items.map { it.title }

    @Test(timeout = 120_000)
    fun aQueryListsTheMatchingContents() {
        val activity = search("construction")
        // Pages can arrive after the count is shown, so the test waits for at least two titles
        // before reading them.
        waitFor(15_000) { titles(activity).size >= 2 }
        val titles = titles(activity)
        // The list's text is used as the failure message, so a failure shows the actual titles.
        // The comparison is made on sets, so the order of the results does not matter.
        assertEquals(titles.toString(), setOf("Bateaux géants", "Le secret des pyramides"), titles.toSet())
        assertFalse(titles.toString(), "Alaska, la ruée vers l'or" in titles)
        val count = activity.requireViewById<TextView>(R.id.search_results_number).text.toString()
        // Quantity 2 picks the plural form and also fills in the number, so the expected text
        // comes from the app's own resources.
        assertEquals(activity.resources.getQuantityString(R.plurals.search_results_count, 2, 2), count)
    }

    @Test(timeout = 120_000)
    fun deletingTheLastLetterClearsTheResults() {
        val activity = search("e")
        waitFor(15_000) { titles(activity).isNotEmpty() }
        val field = activity.requireViewById<EditText>(R.id.search_text)
        // Removing the single letter leaves the field empty.
        field.text.delete(0, 1)
        // Here the wait is expected to time out: false means the list stayed hidden for the whole
        // half second.
        assertFalse(waitFor(500) { activity.requireViewById<RecyclerView>(R.id.search_results_recycler).isShown })
        val count = activity.requireViewById<TextView>(R.id.search_results_number)
        assertTrue(count.isShown)
        // Zero selects whichever plural form the locale's rules give for 0, and fills in the
        // number 0.
        assertEquals(activity.resources.getQuantityString(R.plurals.search_results_count, 0, 0), count.text.toString())
    }
}
