/*
 * Launches the app on the home tab against a fresh stub backend and checks the bar's look over the
 * home header. The bar's background colour must have zero alpha, and the title's text colour must
 * be 0, which is fully transparent ARGB. The test then switches to the thematics tab. It waits
 * until the nav host's primary fragment is a BrowseFragment whose view is padded at the top by
 * exactly the bar's height.
 */
package com.beltenia.rmcbfmplay.app.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.app.browse.BrowseFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.beltenia.rmcbfmplay.MainActivity
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/** The home tab as the launcher opens it: its bar over the header, and the thematics' rails below the bar. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class HomeFragmentTest {

    /**
     * A method-level rule, so this test gets its own backend.
     */
    @get:Rule val backend = BackendRule()

    /** The home's header is drawn under the bar, transparent and untitled over it; the thematics' rails start below the bar. */
    @Test
    fun theBarCoversNoContent() {
        // The thematics' cast hint animates without end: frames come with the clock.
        ShadowChoreographer.setPaused(true)
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice()
        val bar = activity.requireViewById<View>(R.id.app_bar_layout)
        val toolbar = activity.requireViewById<Toolbar>(R.id.toolbar)
        // A background that is not a ColorDrawable maps to -1, whose alpha is 255, so the wait
        // keeps polling instead of passing by accident.
        assertTrue(waitFor { Color.alpha((bar.background as? ColorDrawable)?.color ?: -1) == 0 })
        // Picks the toolbar child TextView that shows the toolbar's title. `first` throws
        // NoSuchElementException if no child carries that text.
        assertEquals(0, (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<TextView>().first { it.text == toolbar.title }.currentTextColor)
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_thematics
        val page = { (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment }
        // Checking bar.height > 0 stops a not-yet-measured bar (height 0) from matching a page
        // whose top padding is also 0.
        assertTrue(waitFor { page() is BrowseFragment && bar.height > 0 && page()?.view?.paddingTop == bar.height })
    }
}
