package com.beltenia.rmcbfmplay.app.account.password.change

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import auth3.ChangePasswordError
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.login.LoginViewModelTest.Companion.await
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule

/** Change password as the change-password screen does, for the signed-in account. */
@RunWith(RobolectricTestRunner::class)
class PasswordChangeViewModelTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun theNewPasswordIsKeptOnlyWithTheRightCurrentOne() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val repository = app.appComponent.remoteRepository
        val login = "jean.dupont@example.org"
        runBlocking { repository.linkNextTvAccount("link", login, "Secret123") }
        val viewModel = PasswordChangeViewModel.factory.create(PasswordChangeViewModel::class.java,
            MutableCreationExtras().apply { set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, app) })

        val refused = viewModel.changePassword("wrong", "Nouveau123").await() as DataResult.Failure
        assertEquals("ANCIEN_MOT_DE_PASSE_INCORRECT", ((refused.error as DataError.WsError<*>).wsError as ChangePasswordError).toErrorValue())

        assertTrue(viewModel.changePassword("Secret123", "Nouveau123").await() is DataResult.Success<*>)
        runBlocking { repository.logout() }
        assertTrue(runBlocking { repository.linkNextTvAccount("link", login, "Nouveau123") } is DataResult.Success)
        assertTrue(runBlocking { repository.linkNextTvAccount("link", login, "Secret123") } is DataResult.Failure)
    }
}
