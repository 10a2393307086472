/*
 * Follows the path to My information: sign in from the profile tab, open My account, then tap the
 * My information entry. The test checks the fields filled from the account. It then sends a zip
 * code the service refuses and expects the error on the zip field. Finally it sends a valid zip
 * code and reads the account back from the app's repository to see that the change was stored.
 */
package com.beltenia.rmcbfmplay.app.account.information

import android.view.View
import android.widget.TextView
import app.account4.NextTvAccount
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.common.api.data.DataResult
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

/** My information, opened from My account, shows the account's NextTV data and saves a change. */
@RunWith(RobolectricTestRunner::class)
class MyInformationFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun theFormShowsTheAccountAndSavesANewZipCode() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(activity)
        AccountStart.openMyAccount(activity)
        AccountStart.tap(activity, activity.getString(R.string.selfcare_my_information))
        val form = activity.requireViewById<View>(R.id.my_information_form)
        // The reads below expect the form to be shown by the end of this wait.
        waitFor { form.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.my_information_title), activity.supportActionBar?.title.toString())
        assertEquals("Jean", activity.requireViewById<TextView>(R.id.my_information_first_name).text.toString())
        assertEquals("jean.dupont@example.org", activity.requireViewById<TextView>(R.id.my_information_email).text.toString())

        // the service's civility ("monsieur") selects its radio
        assertTrue(activity.requireViewById<android.widget.CompoundButton>(R.id.my_information_civility_sir).isChecked)
        // five characters pass the screen's check; the service refuses them and the screen shows it on the field
        activity.requireViewById<TextView>(R.id.my_information_zip_code).text = "7500A"
        activity.requireViewById<View>(R.id.my_information_update_button).performClick()
        val zipField = activity.requireViewById<TextInputLayout>(R.id.my_information_zip_code_layout)
        // The expected text is the string resource the sign-up screen uses for an invalid zip
        // code.
        assertTrue(waitFor { zipField.error?.toString() == activity.getString(R.string.signup_error_invalid_zip_code) })
        activity.requireViewById<TextView>(R.id.my_information_zip_code).text = "33000"
        activity.requireViewById<View>(R.id.my_information_update_button).performClick()
        // Leaving the My information destination is the sign that the second save went through.
        waitFor { AccountStart.destination(activity) != R.id.my_information_fragment }
        // runBlocking waits for the repository's suspend call. The cast to Success throws if the
        // read returned any other DataResult.
        val saved = runBlocking { app.appComponent.accountRepository.getNextTvAccount() } as DataResult.Success<NextTvAccount>
        assertEquals("33000", saved.result.zipCode)
    }
}
