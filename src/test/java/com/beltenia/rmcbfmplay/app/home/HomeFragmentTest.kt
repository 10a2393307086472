package com.beltenia.rmcbfmplay.app.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import testing.BackendRule
import testing.waitFor

/** The home tab as the launcher opens it: its rails come from the catalogue's home structure on the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class HomeFragmentTest {

    @get:Rule val backend = BackendRule()

    @Test
    fun theHomeShowsTheContentsOfItsSpots() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        var texts = emptyList<String>()
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end && !("Bateaux géants" in texts && "Sport" in texts && "Regarder" in texts)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            texts = Launcher.textsOnScreen(activity.window.decorView)
        }
        assertTrue(texts.toString(), "Bateaux géants" in texts && "Sport" in texts)
        assertTrue(backend.received.any { it.contains("/mobile/v1/home/structure") })
        // Signed out, the highlight has no "Ma liste" button (no profile to keep favourites).
        assertTrue(texts.toString(), "Regarder" in texts && "Ma liste" !in texts)
    }

    /** The home's header is drawn under the bar, transparent and untitled over it; the thematics' rails start below the bar. */
    @Test
    fun theBarCoversNoContent() {
        // The thematics' cast hint animates without end: frames come with the clock.
        ShadowChoreographer.setPaused(true)
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        val bar = activity.requireViewById<View>(R.id.app_bar_layout)
        val toolbar = activity.requireViewById<Toolbar>(R.id.toolbar)
        assertTrue(waitFor { Color.alpha((bar.background as? ColorDrawable)?.color ?: -1) == 0 })
        assertEquals(0, (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<TextView>().first { it.text == toolbar.title }.currentTextColor)
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_thematics
        val page = { (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment }
        assertTrue(waitFor { page() is BrowseFragment && bar.height > 0 && page()?.view?.paddingTop == bar.height })
    }
}
