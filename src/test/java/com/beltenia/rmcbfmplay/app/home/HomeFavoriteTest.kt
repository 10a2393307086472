/*
 * Checks that a signed-in profile's press on the heart of home's highlighted content writes that
 * content to the profile's favourites on the stub backend, and that the heart then shows its "on"
 * description. The app is launched, signed in through AccountStart and put on the home tab. The
 * test waits for a visible heart with the "off" description, lets more than a second pass, then
 * clicks it. It then waits for the "on" description and looks for the matching PUT among the
 * requests the backend received.
 */
package com.beltenia.rmcbfmplay.app.home

import android.view.View
import app.res.ResourceIds2
import app.res.R
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testing.BackendRule
import testing.waitFor

/** Signed in: the heart of home's highlighted content puts it in the active profile's favourites. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class HomeFavoriteTest {

    /**
     * As a class rule, one backend serves every test in the class, and its received list builds up
     * across them.
     */
    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test(timeout = 120000)
    fun theHeartPutsTheContentInTheProfilesFavourites() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(activity, "claire.martin@example.org", "Motdepasse9")
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_home
        val off = app.getString(R.string.favorite_off_description)
        // the heart shown (home draws its header again as the signed-in profile's lists come in)
        val heart = { activity.findViewById<View>(ResourceIds2.mediaCardTopImage) }
        // The view is looked up again on each poll, so a header redrawn in the meantime cannot
        // leave the test holding a replaced view. Requiring isShown as well as the description
        // makes sure the click below lands on a visible heart.
        waitFor { heart()?.let { it.isShown && it.contentDescription == off } == true }
        assertEquals(off, heart()?.contentDescription)

        // the favourites' refresh after a write is skipped within a second of the last one (the sign-in's): the press comes later
        Thread.sleep(1_100)
        // The `!!` throws if the heart is gone between the wait and the click.
        heart()!!.performClick()
        val on = app.getString(R.string.favorite_on_description)
        waitFor { heart()?.contentDescription == on }

        // The first argument is only the failure message: every request the backend saw. Only the
        // text before "?" is matched, so any query string passes as long as the method, profile
        // P-1002-1 and content doc-alaska match.
        assertTrue(synchronized(backend.received) { backend.received.toString() },
            synchronized(backend.received) { backend.received.any { it.startsWith("PUT /api/mobile/v1/profiles/P-1002-1/favorites/doc-alaska?") } })
        assertEquals(on, heart()?.contentDescription)
    }
}
