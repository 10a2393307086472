package com.beltenia.rmcbfmplay.app.account.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.account4.UiMessage
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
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

/** Log in as the login screen does (its view model from the application's container): CAS token, then the profile. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()

        /** The one value [this] emits once observed (the account calls answer from background threads). */
        fun <T> LiveData<T>.await(): T {
            var value: T? = null
            observeForever { value = it }
            waitFor { value != null }
            return value!!
        }
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheScreensMessageAndTheRightOneSignsIn() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val viewModel = LoginViewModel.factory().create(LoginViewModel::class.java,
            MutableCreationExtras().apply { set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, app) })
        val type = app.getString(R.string.account_type)

        val refused = viewModel.loginFlow(type, "jean.dupont@example.org", "wrong").await() as DataResult.Failure
        assertEquals("E-mail ou mot de passe incorrect", ((refused.error as DataError.AppError<*>).appError as UiMessage).resolve(app))
        assertNull(runBlocking { app.appComponent.accountRepository.getLogin() })

        assertTrue(viewModel.loginFlow(type, "jean.dupont@example.org", "Secret123").await() is DataResult.Success)
        assertEquals("jean.dupont@example.org", runBlocking { app.appComponent.accountRepository.getLogin() })
        val profile = runBlocking { app.appComponent.accountRepository().getUserProfile() } as DataResult.Success
        assertEquals("jean.dupont@example.org", profile.result.email)
    }
}
