/*
 * Creates an account from the login form's "create one" link and checks that the new account ends
 * up signed in. The form is filled in full, first with a password the service's rules refuse and
 * then with one they accept. Only the second click is expected to create the account. The test
 * ends by reading the login held by the app's account repository.
 */
package com.beltenia.rmcbfmplay.app.account.subscribe

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule
import testing.waitFor

/** Create an account from the profile tab's login screen and its "create one" link; the new account is signed in. */
@RunWith(RobolectricTestRunner::class)
class SubscribeFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun aNewAccountIsCreatedAndSignedIn() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.openLoginFromProfile(activity)
        // The link is a clickable span fired directly, and single() fails unless the text holds
        // exactly one span.
        val link = activity.requireViewById<TextView>(R.id.login_subscribe)
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(link) }
        assertTrue(waitFor { AccountStart.destination(activity) == R.id.subscribeFragment })
        // the form's "Retour" sits below the bar, not under its Up arrow
        val y = { v: View -> IntArray(2).apply(v::getLocationOnScreen)[1] }
        val bar = activity.requireViewById<View>(R.id.toolbar)
        assertTrue(y(activity.requireViewById(R.id.subscribe_back)) >= y(bar) + bar.height)

        activity.requireViewById<TextView>(R.id.subscribe_email).text = "paul.bernard@example.org"
        activity.requireViewById<TextView>(R.id.subscribe_password).text = "password"
        activity.requireViewById<CompoundButton>(R.id.subscribe_civility_sir).isChecked = true
        activity.requireViewById<TextView>(R.id.subscribe_date_of_birth).text = "02/03/1990"
        activity.requireViewById<TextView>(R.id.subscribe_zip_code).text = "33000"
        activity.requireViewById<CompoundButton>(R.id.subscribe_cgu_checkbox).isChecked = true
        // once the service's password rules are shown, a password against them is refused on its field
        assertTrue(waitFor { activity.findViewById<View>(R.id.passwordRuleIcon) != null })
        // The refusal text is read with no wait, so it must be set during the click.
        activity.requireViewById<View>(R.id.subscribe_subscribe_button).performClick()
        assertEquals("De 8 à 40 caractères, dont une minuscule, une majuscule et un chiffre", activity.requireViewById<TextInputLayout>(R.id.subscribe_password_layout).error.toString())
        // "password" has 8 characters but no upper case letter and no digit. "Bonjour123" has 10
        // characters, an upper case B, lower case letters and digits, so it meets the rules.
        activity.requireViewById<TextView>(R.id.subscribe_password).text = "Bonjour123"
        activity.requireViewById<View>(R.id.subscribe_subscribe_button).performClick()
        // the sign-in that follows the creation waits three seconds before it starts
        assertTrue(waitFor { runBlocking { app.appComponent.accountRepository.getLogin() } != null })

        // The login is read again after the wait, so the test checks its value and not only that
        // it exists.
        assertEquals("paul.bernard@example.org", runBlocking { app.appComponent.accountRepository.getLogin() })
    }
}
