package com.beltenia.rmcbfmplay.app.live

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.channel.LiveSessionState
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import res.R
import testing.BackendRule
import testing.waitFor
import java.net.HttpURLConnection
import java.net.URL

/**
 * Job 14 from the main activity: a signed-in user opens the live tab and the channel's live session connects; the
 * account's other devices decide whether it may (another device holding its one stream, all its streams taken).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class LiveSessionTest {

    @get:Rule val backend = BackendRule()

    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    /** Signs [login] in from the login screen, then opens the live tab. */
    private fun watchLive(login: String, password: String, ascId: String, vararg otherDevices: String): MainActivity {
        val activity = AccountStart.openMain(R.id.login_fragment)
        assertTrue(waitFor { activity.findViewById<View>(R.id.login_email_input)?.isAttachedToWindow == true })
        activity.requireViewById<TextView>(R.id.login_email_input).text = login
        activity.requireViewById<TextView>(R.id.login_password_input).text = password
        activity.requireViewById<View>(R.id.login_confirm_button).performClick()
        assertTrue(waitFor(15_000) { AccountStart.destination(activity) != R.id.login_fragment })
        // The account's other devices are watching (each with the account's token, as its sign-in gives it).
        val token = activity.getSharedPreferences("account", Context.MODE_PRIVATE).getString("access_token", null)
        otherDevices.forEach { connect(token, ascId, it) }
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_live
        return activity
    }

    private fun connect(token: String?, ascId: String, device: String) = (URL("${backend.baseUrl}asgard-session/public/v2/connect").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.write("""{"token":"$token","idAsc":"$ascId","idDevice":"$device","nameDevice":"$device","app":"tv","device":"box","idChannel":"tv-info"}""".toByteArray())
        responseCode.also { disconnect() }
    }

    private fun shown(activity: MainActivity, text: String) =
        waitFor(20_000) { text in Launcher.textsOnScreen(activity.window.decorView) + (ShadowDialog.getLatestDialog()?.window?.decorView?.let { Launcher.textsOnScreen(it) } ?: emptyList()) }

    @Test(timeout = 120_000)
    fun theLiveTabConnectsTheSignedInAccountsSession() {
        val activity = watchLive("jean.dupont@example.org", "Secret123", "ASC-5001")
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(waitFor(15_000) { host.childFragmentManager.primaryNavigationFragment is LiveFragment })
        val live = ViewModelProvider(host.childFragmentManager.primaryNavigationFragment!!)[LiveViewModel::class.java]
        assertTrue(waitFor(20_000) { "POST /asgard-session/public/v2/connect" in backend.received })
        assertNotEquals(LiveSessionState.ABORTED, live.session.value?.liveSessionState)
    }

    @Test(timeout = 120_000)
    fun anotherDeviceHoldingTheOneStreamIsNamed() {
        val activity = watchLive("claire.martin@example.org", "Motdepasse9", "ASC-5002", "Salon")
        assertTrue(shown(activity, activity.getString(R.string.live_session_device_message, "Salon", "box")))
    }

    @Test(timeout = 120_000)
    fun allTheStreamsTakenShowTheLimit() {
        val activity = watchLive("jean.dupont@example.org", "Secret123", "ASC-5001", "tablet", "tv")
        assertTrue(shown(activity, activity.getString(R.string.live_session_limit_message)))
    }
}
