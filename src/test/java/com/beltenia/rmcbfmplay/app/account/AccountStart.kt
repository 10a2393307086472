/*
 * Shared helpers for the account tests. start() builds the authentication library and an account
 * registry the way the application's start does. The other helpers drive MainActivity the way a
 * user would: they select the profile tab, click views found by id or by text, and wait for each
 * screen. Each helper fails through check() as soon as the view it waits for does not show, so a
 * test stops at the first missing step. The helpers build on one another: signInFromProfile runs
 * openLoginFromProfile and then confirmLoginForm, and openMyAccount runs openSettings and then
 * tap.
 */
package com.beltenia.rmcbfmplay.app.account

import account.AccountRegistry
import android.view.View
import android.widget.TextView
import com.beltenia.rmcbfmplay.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import testing.answerTheNotice
import testing.waitFor
import androidx.navigation.fragment.NavHostFragment
import com.beltenia.rmcbfmplay.MainActivity
import accounts.AccountCallback
import android.app.Application
import android.os.Looper
import app.account5.AccountManager
import app.account5.TokenRepository
import app.auth.CasAuthConfig
import app.auth.CasAuthContext
import app.auth.ChannelCategory
import app.auth.ContentSource
import app.auth4.AuthComponents
import app.report.callback.ReportCallback
import app.service2.ApplicationSettings
import auth2.DalreraAuthentication
import auth.CasRepository
import executors.DefaultAppExecutors
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import wrapper.AccountManagerWrapper

/**
 * Starts the authentication library (CAS 3.2 on the RBP environment) and the account registry with
 * the app's CAS account type, as the application's start does; the calls reach the local backend.
 */
object AccountStart {
    /**
     * The same name is given to the AccountManager store and used as the key of the registry's
     * account set.
     */
    const val TYPE = "RMC BFM Play"

    /**
     * Builds the authentication library first and the registry second. It returns the same
     * AccountManager instance that is placed in the registry's account set, so a caller reads what
     * the registry stores.
     */
    fun start(app: Application): AccountManager {
        DalreraAuthentication.newBuilder()
            .setConfig(CasAuthContext(app, CasAuthConfig(4, "3.2", "bfmrmc-host", "bfmrmc-app", 2, "bfmrmc", ChannelCategory.RBP)))
            .setCallback(object : ContentSource {
                // The content source gives an empty report callback and no HTTP client of its own.
                override fun getSource() = object : ReportCallback {}
                override fun getConnection(): OkHttpClient? = null
            })
            .build()
        val settings = ApplicationSettings.Builder().context(app).executors(DefaultAppExecutors()).build()
        val store = AccountManager(app, TYPE)
        // One CasRepository is shared by the token repository, the account manager wrapper and the
        // account set itself.
        val cas = CasRepository()
        AccountRegistry.Builder().setSettings(settings).setAccountCallback(object : AccountCallback {})
            .addAccountSet(TYPE, AuthComponents(store, TokenRepository(cas, store), cas, AccountManagerWrapper(cas)))
            .build()
        return store
    }

    /**
     * The cast throws if the nav host id finds no fragment or a fragment of another kind.
     */
    private fun MainActivity.nav() =
        (supportFragmentManager.findFragmentById(com.beltenia.rmcbfmplay.R.id.nav_host_fragment) as NavHostFragment).navController

    fun destination(activity: MainActivity): Int? = activity.nav().currentDestination?.id

    /** Fills the login form on screen with [email] and [password] and confirms it, as a user does. */
    fun confirmLoginForm(activity: MainActivity, email: String, password: String) {
        // The fields' text is set directly, with no key events, and the click then runs the
        // button's own listener.
        check(waitFor { activity.findViewById<View>(R.id.login_confirm_button)?.isShown == true }) { "no login form" }
        activity.requireViewById<TextView>(R.id.login_email_input).text = email
        activity.requireViewById<TextView>(R.id.login_password_input).text = password
        activity.requireViewById<View>(R.id.login_confirm_button).performClick()
    }

    /**
     * Signs in as a user does: Profil in the bottom navigation, its "Se connecter", then the login form; returns once the
     * form has closed and the profile tab shows the signed-in account.
     */
    fun signInFromProfile(activity: MainActivity, email: String = "jean.dupont@example.org", password: String = "Secret123") {
        openLoginFromProfile(activity)
        // confirmLoginForm checks again that the form shows. The 30-second wait after it is longer
        // than the default waits, to leave time for the sign-in's calls to the local backend.
        confirmLoginForm(activity, email, password)
        // what the user sees: the form closes on the profile tab, which shows the signed-in account (the account
        // repository is not asked from the main thread meanwhile: the sign-in's own work holds it)
        check(waitFor(30_000) { activity.findViewById<View>(R.id.profile_connected)?.isShown == true }) {
            "the form did not sign $email in (on ${destination(activity)?.let(activity.resources::getResourceEntryName)})"
        }
    }

    /** The login form, signed out: Profil in the bottom navigation, then its "Se connecter" (a shown consent notice refused first). */
    fun openLoginFromProfile(activity: MainActivity) {
        answerTheNotice()
        // Setting selectedItemId acts like a tap on the Profil item, so the tab's own navigation
        // runs.
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        // The secondary button belongs to the signed-out profile view, so this check fails if an
        // account is still signed in.
        check(waitFor { activity.findViewById<View>(R.id.profile_not_connected_secondary_button)?.isShown == true }) { "no sign-in button on the profile tab" }
        activity.requireViewById<View>(R.id.profile_not_connected_secondary_button).performClick()
        check(waitFor { activity.findViewById<View>(R.id.login_confirm_button)?.isShown == true }) { "no login form" }
    }

    /**
     * The settings menu: Profil in the bottom navigation, then the toolbar's settings action (shown on that tab only); a
     * shown consent notice refused first.
     */
    fun openSettings(activity: MainActivity) {
        answerTheNotice()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        check(waitFor { activity.findViewById<View>(R.id.action_settings)?.isShown == true }) { "no settings action on the profile tab" }
        activity.requireViewById<View>(R.id.action_settings).performClick()
        check(waitFor { destination(activity) == R.id.settings_fragment }) { "the settings action did not open the settings" }
    }

    /** My account, signed in: the settings menu's "Mon compte". */
    fun openMyAccount(activity: MainActivity) {
        openSettings(activity)
        // The entry is found by its displayed string, so changing that string resource changes
        // what gets tapped.
        tap(activity, activity.getString(R.string.settings_account))
        check(waitFor { activity.findViewById<View>(R.id.selfcare_delete_account)?.isShown == true }) { "no My account page" }
    }

    /** The first shown view whose text holds [text], if any. */
    fun shown(activity: MainActivity, text: String): View? =
        arrayListOf<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown }

    /** Taps the shown view whose text is [text], once it shows. */
    fun tap(activity: MainActivity, text: String) {
        check(waitFor { shown(activity, text) != null }) { "no $text on screen" }
        // shown() runs again after the wait because waitFor only returns a Boolean.
        shown(activity, text)!!.performClick()
        // Idling the main looper runs the work the click posted, so its screen changes are done
        // before tap returns.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
