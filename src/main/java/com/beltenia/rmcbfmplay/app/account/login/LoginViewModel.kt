/*
 * Backs the login screen with three separate routes to an account. It can link a NextTv account
 * through AccountDataRepository, log in through the service of the currently registered account
 * manager, or load items with a caller-supplied ReadOperations callback. Only the repository is
 * injected, and the login route reads AccountRegistry.current each time it is called.
 */
package com.beltenia.rmcbfmplay.app.account.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import account.AccountRegistry
import accounts.AccountService
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.account3.AccountDataRepository
import app.checkline.ReadOperations
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import org.slf4j.LoggerFactory

class LoginViewModel(
    private val authenticationDataService: AccountDataRepository
) : ViewModel() {

    fun loginFlow(
        accountType: String,
        login: String,
        password: String
    ): LiveData<DataResult<*>> {
        // Runs the link request on the IO dispatcher once the LiveData is observed and emits the
        // raw result, with no failure reporting here.
        return liveData(Dispatchers.IO) {
            with(authenticationDataService.linkNextTvAccount(accountType, login, password)) {
                emit(this)
            }
        }
    }

    fun login(accountType: String, login: String, password: String): LiveData<AccountService.LoginResult> {
        val accountManager = AccountRegistry.current
        return accountManager.getService().login(accountType, login, password)
    }

    fun loginWithCallback(callback: ReadOperations) {
        // viewModelScope runs on the main dispatcher and cancels the load when this view model is
        // cleared. Results reach the caller only through the callback.
        viewModelScope.launch {
            authenticationDataService.loadItems(callback)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(LoginViewModel::class.java)

        fun factory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val dataH2OService = (application as RmcBfmPlayApplication).appComponent.remoteRepository
                return LoginViewModel(dataH2OService) as T
            }
        }
    }
}
