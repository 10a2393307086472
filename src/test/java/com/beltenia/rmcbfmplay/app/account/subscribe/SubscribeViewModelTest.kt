package com.beltenia.rmcbfmplay.app.account.subscribe

import app.account4.NextTvError
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.login.LoginViewModelTest.Companion.await
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import consent.ConsentRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import testing.BackendRule
import testing.waitFor

/**
 * Create an account as the sign-up screen's view model does: a password against the rules is refused, a valid sign-up
 * creates the account and signs it in (the audience repository it also takes is not in the build and plays no part here).
 */
@RunWith(RobolectricTestRunner::class)
class SubscribeViewModelTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun aValidSignUpCreatesTheAccountAndSignsItIn() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val noAudience = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConsentRepository::class.java)) { _, _, _ -> null } as ConsentRepository
        val viewModel = SubscribeViewModel(app.appComponent.remoteRepository, app.appComponent.settingsProvider, noAudience)
        val login = "paul.bernard@example.org"

        val refused = viewModel.signUp(login, "password", "madame", "02/03/1990", "33000").await() as DataResult.Failure
        assertTrue((refused.error as DataError.WsError<*>).wsError is NextTvError.InvalidPasswordFormat)

        assertTrue(viewModel.signUp(login, "Bonjour123", "madame", "02/03/1990", "33000").await() is DataResult.Success<*>)
        var signedIn: Any? = null
        viewModel.signIn(app.getString(R.string.account_backend_name), login, "Bonjour123").observeForever { signedIn = it }
        // the screen's sign-in waits three seconds before it starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor { signedIn != null }
        assertTrue(signedIn is DataResult.Success<*>)
        assertEquals(login, runBlocking { app.appComponent.accountRepository.getLogin() })
    }
}
