/*
 * Covers the three stages of the forgotten password screen reached from the login form's link: the
 * e-mail, the choice of medium, and the confirmation. open() types the login on the login form,
 * fires the link's span directly, and waits for the forgot password destination, so the first
 * stage arrives with the e-mail already filled. Views are looked up by resource name through
 * view().
 */
package com.beltenia.rmcbfmplay.app.account.password.forgot

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import org.junit.Rule
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.textfield.TextInputLayout
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendRule
import testing.waitFor

/** Forgotten password: e-mail, choice of the medium the account security service knows, reset sent. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordFragmentTest {

    /**
     * A per-test rule gives each test instance its own backend, so received holds only that test's
     * requests, which the last test depends on.
     */
    @get:Rule val backend = BackendRule()

    /** The profile tab's login screen, [login] typed there, then its "forgotten password" link (which takes that e-mail). */
    private fun open(login: String): MainActivity {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.openLoginFromProfile(activity)
        activity.view("login_email_input").let { (it as TextView).text = login }
        // The link is a span inside the text, so its ClickableSpan is called directly, and
        // single() fails unless the text holds exactly one span.
        val link = activity.view("login_forgot_password") as TextView
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(link) }
        assertTrue(waitFor { AccountStart.destination(activity) == com.beltenia.rmcbfmplay.R.id.forgot_password_fragment })
        return activity
    }

    /**
     * getIdentifier returns 0 for an unknown name, findViewById then finds nothing, and the !!
     * throws.
     */
    private fun MainActivity.view(name: String): View =
        findViewById<View>(resources.getIdentifier(name, "id", packageName))!!

    @Test
    fun resetIsSentToTheChosenMedium() {
        val activity = open("jean.dupont@example.org")
        // the heading sits below the bar, not under its title
        val y = { v: View -> IntArray(2).apply(v::getLocationOnScreen)[1] }
        val bar = activity.view("toolbar")
        assertTrue(y(activity.view("forgot_password_first_stage_title")) >= y(bar) + bar.height)
        assertEquals("jean.dupont@example.org", (activity.view("forgot_password_first_stage_email_input") as TextView).text.toString())
        (activity.view("forgot_password_first_stage_continue") as Button).performClick()
        val options = activity.view("forgot_password_second_stage_options") as RadioGroup
        waitFor { options.isShown }
        // the account has an e-mail and a phone: one radio button and one detail line each
        assertEquals(4, options.childCount)
        // The third stage must name a masked e-mail, so the first child of the group stands for
        // the e-mail medium.
        options.getChildAt(0).performClick()
        (activity.view("forgot_password_second_stage_submit") as Button).performClick()
        val title = activity.view("forgot_password_third_stage_title") as TextView
        waitFor { title.isShown }
        assertEquals("E-mail envoyé", title.text.toString())
        assertEquals("Un e-mail a été envoyé à j***@example.org", (activity.view("forgot_password_third_stage_message") as TextView).text.toString())
    }

    @Test
    fun anUnknownLoginStaysOnTheFirstStepWithTheScreensError() {
        val activity = open("nobody@example.org")
        (activity.view("forgot_password_first_stage_continue") as Button).performClick()
        // The first stage's input layout carries the form_input_layout id, and the error must come
        // while that stage stays visible.
        val field = activity.view("form_input_layout") as TextInputLayout
        waitFor { field.error != null }
        assertEquals("Aucun compte RMC BFM Play pour cet e-mail", field.error.toString())
        assertEquals(View.VISIBLE, activity.view("forgot_password_first_stage").visibility)
    }

    @Test
    fun aMalformedEmailIsRefusedBeforeAnyCall() {
        val activity = open("not-an-email")
        (activity.view("forgot_password_first_stage_continue") as Button).performClick()
        val field = activity.view("form_input_layout") as TextInputLayout
        // The error is read with no wait, so the screen's own format check must set it during the
        // click.
        assertEquals("Adresse e-mail invalide", field.error.toString())
        assertEquals(View.GONE, activity.view("forgot_password_second_stage").visibility)
        // no login check reaches the account security service
        assertFalse(waitFor(1_000) { synchronized(backend.received) { backend.received.any { it.contains("/securite-compte-mid/") } } })
    }
}
