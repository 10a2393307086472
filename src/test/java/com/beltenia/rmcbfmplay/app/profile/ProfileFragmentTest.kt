/*
 * Starts the main activity signed out and switches the bottom navigation to the profile tab. It
 * checks that the signed-out view is shown and the signed-in one hidden, then taps the signed-out
 * view's secondary button and expects the login screen. The backend is a class rule, so one local
 * backend serves the whole class.
 */
package com.beltenia.rmcbfmplay.app.profile

import android.os.Looper
import android.view.View
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import res.R
import testing.BackendRule
import testing.answerTheNotice

/** The profile tab, logged out, prompts to sign in; its sign-in button opens the login screen. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ProfileFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun loggedOutTheProfileTabPromptsToSignIn() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice()
        // Setting selectedItemId goes through the navigation's selection handling as a tap would.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_profile
        // Idled so the navigation commits before the destination is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.navigation_profile, AccountStart.destination(activity))

        assertTrue(activity.findViewById<View>(R.id.profile_not_connected)!!.isShown)
        assertFalse(activity.findViewById<View>(R.id.profile_connected)!!.isShown)
        activity.findViewById<View>(R.id.profile_not_connected_secondary_button)!!.performClick()
        // Idled again so the click's navigation has run before the login destination is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.login_fragment, AccountStart.destination(activity))
    }
}
