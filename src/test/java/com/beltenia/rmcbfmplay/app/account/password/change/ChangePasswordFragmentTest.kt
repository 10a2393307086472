/*
 * Checks the change password screen reached from My account after signing in. change() fills the
 * current, new and confirmation fields, waits for the submit button to be enabled, and clicks it.
 * After an accepted change, the new password must link the account on the remote repository and
 * must also be kept in the account store. After a refused change, the current password field must
 * show an error and the stored password must stay as it was.
 */
package com.beltenia.rmcbfmplay.app.account.password.change

import android.view.View
import android.widget.TextView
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

/** Change the password from the screen My account opens; a wrong current password shows on its field. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    private val app get() = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication

    private fun change(current: String, new: String) = (Launcher.start(Launcher.launchIntent(null)) as MainActivity).apply {
        AccountStart.signInFromProfile(this)
        AccountStart.openMyAccount(this)
        AccountStart.tap(this, getString(R.string.selfcare_change_password))
        val submit = requireViewById<View>(R.id.change_password_submit)
        requireViewById<TextView>(R.id.change_password_current_input).text = current
        requireViewById<TextView>(R.id.change_password_new_input).text = new
        // The confirmation repeats the new password, so the two fields always match in these
        // tests.
        requireViewById<TextView>(R.id.change_password_confirm_input).text = new
        // the button opens once the rules are read and the new password follows them
        assertTrue(waitFor { submit.isEnabled })
        submit.performClick()
    }

    @Test
    fun theNewPasswordSignsInAndTheStoreKeepsIt() {
        val activity = change("Secret123", "Nouveau456")
        waitFor { AccountStart.destination(activity) != R.id.change_password_fragment }
        val repository = app.appComponent.remoteRepository
        // The link call with the new password must succeed, which shows that the backend now
        // accepts it.
        assertTrue(runBlocking { repository.linkNextTvAccount("link", "jean.dupont@example.org", "Nouveau456") } is DataResult.Success<*>)
        // Reads the password kept by the account set named by the account_backend_name string.
        val store = account.AccountRegistry.current.getAccountSet(app.getString(R.string.account_backend_name)).accountManagerWrapper
        assertEquals("Nouveau456", store.getPassword(store.getAccount("jean.dupont@example.org")))
    }

    @Test
    fun aWrongCurrentPasswordShowsOnItsField() {
        val activity = change("Wrong1234", "Nouveau456")
        val field = activity.requireViewById<TextInputLayout>(R.id.change_password_current)
        waitFor { !field.error.isNullOrEmpty() }
        assertEquals("Mot de passe actuel incorrect", field.error.toString())
        // After the error the screen must not have navigated away, and the bar must keep the
        // screen's own title.
        assertEquals(R.id.change_password_fragment, AccountStart.destination(activity))
        assertEquals(activity.getString(R.string.selfcare_change_password), activity.supportActionBar?.title.toString())
        // a refused change leaves the stored password as it was
        val store = account.AccountRegistry.current.getAccountSet(app.getString(R.string.account_backend_name)).accountManagerWrapper
        assertEquals("Secret123", store.getPassword(store.getAccount("jean.dupont@example.org")))
    }
}
