/*
 * Three login cases through the profile tab's form. A valid account signs in and is still signed
 * in after the application is created again. A wrong password keeps the form open with its error
 * and stores no login. An empty e-mail is refused on its field. login() opens the form on a new
 * activity and confirms it, and each test then does its own checks.
 */
package com.beltenia.rmcbfmplay.app.account.login

import android.view.View
import android.widget.TextView
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule
import testing.waitFor

/** Log in from the profile tab's login screen (kept at the next start); an empty or wrong field shows the screen's own error. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    /**
     * This is a getter, so each read asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication

    private fun login(email: String, password: String) = (Launcher.start(Launcher.launchIntent(null)) as MainActivity).apply {
        AccountStart.openLoginFromProfile(this)
        AccountStart.confirmLoginForm(this, email, password)
    }

    @Test
    fun theAccountSignsInAndTheScreenCloses() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        // the form closes on the signed-in profile tab
        AccountStart.signInFromProfile(activity)

        // the application starts again (a new container, nothing in memory): the account is read back signed in
        activity.finish()
        // After onCreate the new container serves the next start, so the login read below can only
        // come from what the first sign-in stored.
        app.onCreate()
        Launcher.start(Launcher.launchIntent(null))
        assertEquals("jean.dupont@example.org", runBlocking { app.appComponent.accountRepository.getLogin() })
    }

    @Test
    fun aWrongPasswordShowsTheScreensError() {
        val activity = login("jean.dupont@example.org", "Wrong1234")
        val error = activity.requireViewById<TextView>(R.id.login_error_field)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals("E-mail ou mot de passe incorrect", error.text.toString())
        // The screen stays on the login destination, and a null login shows that the refused
        // attempt stored nothing.
        assertEquals(R.id.login_fragment, AccountStart.destination(activity))
        assertNull(runBlocking { app.appComponent.accountRepository.getLogin() })
    }

    @Test
    fun anEmptyEmailIsRefusedOnItsField() {
        val activity = login("", "Secret123")
        // the bar shows the form's own title, not the profile tab's
        assertEquals(activity.getString(R.string.res_account_signin), activity.supportActionBar?.title.toString())
        // and the form's back image sits below the bar, not over its Up arrow
        val y = { v: View -> IntArray(2).apply(v::getLocationOnScreen)[1] }
        val bar = activity.requireViewById<View>(R.id.toolbar)
        // y gives a view's top edge in screen coordinates, and the logo's top must be at or below
        // the toolbar's bottom edge.
        assertTrue(y(activity.requireViewById(R.id.login_logo)) >= y(bar) + bar.height)
        // The required-field error is set on the e-mail's TextInputLayout, not on the input
        // itself.
        assertEquals("Ce champ est obligatoire", activity.requireViewById<TextInputLayout>(R.id.login_email_field).error.toString())
        assertEquals(R.id.login_fragment, AccountStart.destination(activity))
    }
}
