package com.beltenia.rmcbfmplay.app.profile.settings.selfcare

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.login.LoginViewModelTest.Companion.await
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule

/** My account: deleting the signed-in account, as the account screen does; it can no longer sign in. */
@RunWith(RobolectricTestRunner::class)
class SelfCareViewModelTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun theDeletedAccountCanNoLongerSignIn() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val repository = app.appComponent.remoteRepository
        assertTrue(runBlocking { repository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") } is DataResult.Success)
        val viewModel = SelfCareViewModel.getFactory().create(SelfCareViewModel::class.java,
            MutableCreationExtras().apply { set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, app) })

        assertTrue(viewModel.deleteAccount().await() is DataResult.Success)
        assertTrue(runBlocking { repository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") } is DataResult.Failure)
    }
}
