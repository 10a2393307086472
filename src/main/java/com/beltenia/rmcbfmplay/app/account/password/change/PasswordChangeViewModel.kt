/*
 * Wraps an AccountService in a ViewModel whose methods each return a new LiveData that emits one
 * service result from a coroutine; the companion factory takes the service from the application's
 * component.
 */
package com.beltenia.rmcbfmplay.app.account.password.change

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import logging.LoggerFactory
import settings2.AccountService

class PasswordChangeViewModel(private val authenticationDataService: AccountService) : ViewModel() {

    /**
     * The block runs once the returned LiveData gets an active observer; calling the method again
     * makes a separate LiveData and a separate service call.
     */
    fun changePassword(oldPassword: String, newPassword: String) = liveData {
        emit(authenticationDataService.syncAccount(oldPassword, newPassword))
    }

    fun observeAccount() = liveData {
        emit(authenticationDataService.fetchActiveAccountToken())
    }

    fun observeSubscriptions() = liveData {
        emit(authenticationDataService.getPasswordRules())
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(PasswordChangeViewModel::class.java)

        // Builds the view model from the application's component
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {

            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // The ViewModel must be created through a provider that puts the application in
                // the extras; otherwise checkNotNull throws IllegalStateException.
                val application = checkNotNull(extras[APPLICATION_KEY])
                // Throws ClassCastException if the application is not a RmcBfmPlayApplication.
                val service = (application as RmcBfmPlayApplication).appComponent.remoteRepository
                return PasswordChangeViewModel(service) as T
            }
        }
    }
}
