/*
 * Starts the main activity as the launcher would, against a local backend shared by the whole
 * class, and checks what the start shows and how errors and links are routed. Errors are pushed
 * into the app component's error provider, and the main looper is drained so the activity's dialog
 * or navigation can react. The nav host fragment's controller tells which destination is current,
 * and dialog texts are collected from the latest dialog's decor view.
 */
package com.beltenia.rmcbfmplay

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.account4.PasswordRulesException
import app.player.error.MediaPlayerError
import io.piano.android.analytics.PianoAnalytics
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import res.R
import testing.BackendRule
import testing.answerTheNotice

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MainActivityTest {

    companion object {
        /**
         * A class rule, so one backend serves every test in the class; JvmField exposes it as the
         * static field JUnit needs.
         */
        @ClassRule @JvmField val backend = BackendRule()
    }

    /** Started as the launcher starts it: the manifest's launcher intent, with the link as data when given; the notice answered. */
    private fun launch(deepLink: String? = null) = (Launcher.start(Launcher.launchIntent(deepLink)) as MainActivity).also { answerTheNotice() }

    /**
     * The controller of the nav host fragment, whose current destination and back stack entry
     * identify the screen shown.
     */
    private fun MainActivity.nav(): NavController =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    @Test
    fun theLauncherOpensHomeWithTheBottomNavigation() {
        val activity = launch()
        assertEquals(R.id.navigation_home, activity.nav().currentDestination?.id)
        assertTrue(activity.requireViewById<View>(R.id.bottom_navigation).isShown)
        // The start configures Piano with the collect domain of the settings file (the local backend's collection server).
        assertTrue(testing.waitFor { runCatching { PianoAnalytics.getInstance().configuration.collectDomain == "${backend.baseUrl}piano" }.getOrDefault(false) })
    }

    /** An error, once its dialog is shown, is handed back: the next one gets its own dialog. */
    @Test
    fun eachErrorGetsItsDialog() {
        val activity = launch()
        // The first error's dialog is dismissed with its OK button before the second error is
        // added.
        activity.appComponent().errorProvider.addError(PasswordRulesException(PasswordRulesException.ErrorType.Sixth, null, "a"))
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.ok)!!.performClick()
        // An error of another type must get a new dialog of its own, showing the purchase error
        // text.
        activity.appComponent().errorProvider.addError(PasswordRulesException(PasswordRulesException.ErrorType.Seventh, null, "b"))
        shadowOf(Looper.getMainLooper()).idle()
        val texts = Launcher.textsOnScreen(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), activity.getString(R.string.error_purchase) in texts)
    }

    @Test
    fun aWebLinkToALiveChannelOpensTheLiveTab() {
        val activity = launch("https://www.streamingapp.example/direct-tv/bfmtv")
        val entry = activity.nav().currentBackStackEntry!!
        assertEquals(R.id.navigation_live, entry.destination.id)
        // The channel's slug may sit under any argument key, so every key is searched for its
        // value.
        assertTrue(entry.arguments!!.keySet().any { entry.arguments!!.get(it) == "bfmtv" })
    }

    @Test
    fun anExpiredSessionFromTheErrorManagerShowsItsDialog() {
        val activity = launch()
        // A password rules error of type First with an empty message comes out as the
        // session-expired dialog.
        activity.appComponent().errorProvider.addError(
            PasswordRulesException(PasswordRulesException.ErrorType.First, null, "")
        )
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val texts = Launcher.textsOnScreen(dialog.window!!.decorView)
        assertTrue(texts.toString(), activity.getString(R.string.error_session_expired) in texts)
    }

    /** While the live tab plays, the player's "too many devices" error leads to the connected devices screen. */
    @Test
    fun tooManyDevicesWhileWatchingLiveOpensTheConnectedDevices() {
        val activity = launch("https://www.streamingapp.example/direct-tv/bfmtv")
        // The error is pushed while the live page opened by the link is showing; navigation reacts
        // once the looper is drained.
        activity.appComponent().errorProvider.addError(MediaPlayerError(MediaPlayerError.PlayerErrorType.TooManyDevices))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.connected_devices_fragment, activity.nav().currentDestination?.id)
    }

    /**
     * The application's component, which the tests use to push errors.
     */
    private fun MainActivity.appComponent() = (application as RmcBfmPlayApplication).appComponent
}
