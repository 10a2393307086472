package com.beltenia.rmcbfmplay.app.account.information

import app.account4.NextTvAccount
import app.account4.NextTvError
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
import testing.BackendRule

/**
 * My information: the signed-in account's NEXTTV information read and updated as the screen's view model does (with the
 * container's account repository; the audience repository it also takes is not in the build and plays no part here).
 */
@RunWith(RobolectricTestRunner::class)
class AccountInformationViewModelTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun theUpdatedInformationIsReadBackAndAnInvalidZipCodeIsRefused() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val repository = app.appComponent.remoteRepository
        runBlocking { repository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") }
        val noAudience = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConsentRepository::class.java)) { _, _, _ -> null } as ConsentRepository
        val viewModel = AccountInformationViewModel(repository, noAudience, app.appComponent.errorProvider)

        assertEquals("75011", ((viewModel.getNextTvAccount().await() as DataResult.Success<*>).result as NextTvAccount).zipCode)
        val refused = viewModel.updateNextTvAccount("Jean", "Dupont", "monsieur", "14/07/1985", "7501").await() as DataResult.Failure
        assertTrue((refused.error as DataError.WsError<*>).wsError is NextTvError.InvalidZipCode)

        assertTrue(viewModel.updateNextTvAccount("Jean", "Durand", "monsieur", "14/07/1985", "69001").await() is DataResult.Success<*>)
        val account = (viewModel.getNextTvAccount().await() as DataResult.Success<*>).result as NextTvAccount
        assertEquals(listOf("Durand", "69001"), listOf(account.lastName, account.zipCode))
    }
}
