/*
 * Exposes account deletion and newsletter privacy consent to the settings screen as LiveData by
 * delegating to the account and privacy repositories. The companion factory builds the view model
 * from services taken from the application component, read through the CreationExtras passed by
 * ViewModelProvider.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.selfcare

import app.account3.AccountDataRepository
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import com.dalrera.android.services.privacy.model.PrivacySession
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.device.ErrorManager
import app.extensions.reportWsError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.Dispatchers
import logging.LoggerFactory
import settings2.PrivacyRepository

class SelfCareViewModel(private val authenticationDataService: AccountDataRepository,
                        private val privacyDataService: PrivacyRepository,
                        private val errorProvider: ErrorManager) : ViewModel() {

    /**
     * Each call returns a new LiveData whose block runs on the IO dispatcher once observed, so
     * every call triggers its own deletion request.
     */
    fun deleteAccount() = liveData(Dispatchers.IO) {
        val postAccount = authenticationDataService.deleteAccount()
        // Only failures are reported; the result is emitted either way so the observer can react
        // to success or failure.
        if (postAccount is DataResult.Failure) {
            postAccount.error.reportWsError(errorProvider, "deleteAccount")
        }
        emit(postAccount)
    }

    fun observePrivacySession(privacySession: PrivacySession) = privacyDataService.newsletterPurposeLiveData(privacySession)

    /**
     * The session flow is collected only while the LiveData has active observers.
     */
    fun observePrivacySettings() = privacyDataService.sessionFlow().asLiveData()

    fun updatePrivacySession(privacySession: PrivacySession, newsstandCheckConsent: Boolean) =
        privacyDataService.setNewsletterConsentLiveData(privacySession, newsstandCheckConsent)

    companion object {
        private val LOG = LoggerFactory.getLogger(SelfCareViewModel::class.java)

        // Builds the view model from the services held by the application component
        private val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {

            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Throws IllegalStateException when the provider supplies no application in the
                // extras.
                val application: Application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                // The cast throws ClassCastException unless the application is
                // RmcBfmPlayApplication.
                val playerService = (application as RmcBfmPlayApplication).getAppComponent()
                return SelfCareViewModel(playerService.remoteRepository,
                    playerService.privacyRepository, playerService.errorProvider) as T
            }
        }

        fun getFactory(): ViewModelProvider.Factory = FACTORY
    }
}
