/*
 * Runs the app end to end under Robolectric against the local backend from BackendRule, with a
 * shadowed Widevine CDM so that the licence request reaches the server's refusal. The helper opens
 * a deep link, answers the notice, taps the player's login button and submits the form. The test
 * then waits for the devices page and walks from a device's label up to the row holding its action
 * icon. After confirming the dialog, it checks the list and the backend's request log.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.pages.devices

import android.view.View
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.beltenia.rmcbfmplay.app.account.AccountStart.shown
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import res.R
import stubs.server.ShadowWidevineCdm
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/**
 * From the app's start: a user opens a protected programme's link signed out and signs in from its player; the
 * licence server refuses the licence. An account holding more devices than it may lands on its connected devices, where
 * the user dissociates one (another account's refusal ends in the player's message: FipPlayerFragmentTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowWidevineCdm::class])
class DeviceLimitTest {

    /**
     * A rule rather than a ClassRule, so each test gets its own backend and its own log of
     * received requests.
     */
    @get:Rule val backend = BackendRule()

    /** The programme's link, signed out: the player's "Se connecter" opens the login form, where [login] signs in. */
    private fun playBateauxGeants(login: String, password: String): MainActivity {
        Launcher.addDeviceDecoders()
        val activity = Launcher.start(Launcher.launchIntent("https://www.streamingapp.example/video?contentId=doc-bateaux&universe=provider")) as MainActivity
        answerTheNotice()
        // The login button appears only once the app has handled the link, so the test polls for
        // it rather than assuming it is already there.
        assertTrue(waitFor { activity.findViewById<View>(R.id.login_button)?.isShown == true })
        activity.requireViewById<View>(R.id.login_button).performClick()
        AccountStart.confirmLoginForm(activity, login, password)
        return activity
    }

    @Test(timeout = 120_000)
    fun anAccountOverItsDeviceLimitLandsOnItsDevicesAndDissociatesOne() {
        val activity = playBateauxGeants("claire.martin@example.org", "Motdepasse9")
        // Sixty seconds covers the sign-in, the refused licence and the move to the devices page,
        // all of which happen before the first label is shown.
        assertTrue(waitFor(60_000) { shown(activity, "TV du séjour") != null })
        assertTrue(shown(activity, "Tablette de Claire") != null)
        assertEquals("Appareils connectés", activity.supportActionBar?.title)
        // The walk starts at the label's parent and climbs until a view contains the action icon,
        // so the icon that gets clicked belongs to this device's row and not to another row.
        val row = generateSequence(shown(activity, "TV du séjour")!!.parent as View) { it.parent as? View }
            .first { it.findViewById<View>(R.id.progress_row_icon) != null }
        row.findViewById<View>(R.id.progress_row_icon)!!.performClick()
        // The dissociation waits on this confirmation dialog, and it goes ahead once its OK button
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok)!!.performClick()
        // The clicked device's row disappears while the other device stays, which shows that only
        // the chosen device was removed.
        assertTrue(waitFor { shown(activity, "TV du séjour") == null })
        assertTrue(shown(activity, "Tablette de Claire") != null)
        // The scan runs inside synchronized on the list, so it does not read the list while it is
        // being written.
        assertTrue(synchronized(backend.received) { backend.received.any { it.startsWith("POST /asgard-domain/public/deleteDevice") } })
    }
}
