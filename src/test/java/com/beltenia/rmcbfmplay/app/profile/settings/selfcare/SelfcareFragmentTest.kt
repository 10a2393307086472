/*
 * Runs account deletion end to end. The app is launched, signed in from the profile and brought to
 * the account page; then the delete button is tapped and the dialog confirmed. The test waits for
 * the settings screen and the notification text, polls the stored login until it is null, and
 * checks that the backend no longer accepts the deleted credentials.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.selfcare

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testing.BackendRule
import testing.waitFor

/** My account, opened from the settings, deletes the signed-in account once its dialog is confirmed; it ends signed out. */
@RunWith(RobolectricTestRunner::class)
class SelfcareFragmentTest {

    companion object {
        /**
         * As a ClassRule, the backend is up before any test method runs and lasts for the whole
         * class.
         */
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun theConfirmedDeletionRemovesTheAccount() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(activity)
        AccountStart.openMyAccount(activity)
        // The view is looked up before the deletion, so the same notification view is the one
        // checked after the navigation.
        val message = activity.requireViewById<TextView>(R.id.mini_player_subtitle)

        activity.requireViewById<View>(R.id.selfcare_delete_account).performClick()
        ShadowDialog.getLatestDialog().requireViewById<Button>(R.id.ok).performClick()
        // The result of this wait is not asserted; the assertions that follow report which of the
        // two conditions failed.
        waitFor { message.isShown && AccountStart.destination(activity) == R.id.settings_fragment }

        // the activity's notification shows the screen's message
        assertEquals("Votre compte a été supprimé", message.text.toString())
        assertEquals(R.id.settings_fragment, AccountStart.destination(activity))
        // Clearing the login is not immediate, so it is polled; runBlocking calls the suspend
        // getter from the test thread.
        assertTrue(waitFor { runBlocking { app.appComponent.accountRepository.getLogin() } == null })
        val repository = app.appComponent.remoteRepository
        // A Failure when linking with the deleted account's credentials shows that the account was
        // removed on the backend, not just the local session.
        assertTrue(runBlocking { repository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") } is DataResult.Failure)
    }
}
