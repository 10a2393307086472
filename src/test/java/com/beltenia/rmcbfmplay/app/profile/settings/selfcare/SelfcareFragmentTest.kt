package com.beltenia.rmcbfmplay.app.profile.settings.selfcare

import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import message.MessageViewModel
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

/** Job 21: My account, opened from the settings, deletes the signed-in account once its dialog is confirmed. */
@RunWith(RobolectricTestRunner::class)
class SelfcareFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun theConfirmedDeletionRemovesTheAccount() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        AccountStart.signIn(app)
        val activity = AccountStart.openMain(R.id.settings_fragment)
        AccountStart.navigate(activity, R.id.actionToAccount)
        val messages = ViewModelProvider(activity)[MessageViewModel::class.java].messages

        activity.requireViewById<View>(R.id.selfcare_delete_account).performClick()
        ShadowDialog.getLatestDialog().requireViewById<Button>(R.id.ok).performClick()
        waitFor { messages.value != null && AccountStart.destination(activity) == R.id.settings_fragment }

        assertEquals("Votre compte a été supprimé", messages.value?.text)
        assertEquals(R.id.settings_fragment, AccountStart.destination(activity))
        val repository = app.appComponent.remoteRepository
        assertTrue(runBlocking { repository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") } is DataResult.Failure)
    }
}
