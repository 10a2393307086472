package com.beltenia.rmcbfmplay.app.home

import android.os.Looper
import com.beltenia.rmcbfmplay.MainActivity
import launcher.Launcher
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendRule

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
        while (System.currentTimeMillis() < end && !("Bateaux géants" in texts && "Rugby : le grand match" in texts)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            texts = Launcher.textsOnScreen(activity.window.decorView)
        }
        assertTrue(texts.toString(), "Bateaux géants" in texts && "Rugby : le grand match" in texts)
        assertTrue(backend.received.any { it.contains("/mobile/v1/home/structure") })
    }
}
