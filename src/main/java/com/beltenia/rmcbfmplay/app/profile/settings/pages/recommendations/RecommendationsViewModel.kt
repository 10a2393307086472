/*
 * Gives RecommendationsFragment the consent session, the recommendation purpose for a session, and
 * a save operation. The factory builds it from services held by the application's appComponent.
 * Saving writes the consent first, then syncs the new value through the content sync service only
 * when that write succeeds.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.pages.recommendations

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.NonCancellable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.privacy.model.PrivacyPurpose
import com.dalrera.android.services.privacy.model.PrivacySession
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import org.slf4j.LoggerFactory
import app.content.api.ContentSyncService
import settings2.PrivacyRepository

/**
 * ViewModel du composant [RecommendationsFragment]
 */
class RecommendationsViewModel internal constructor(
    private val privacyDataService: PrivacyRepository,
    private val gen8TrackingDataService: ContentSyncService) : ViewModel() {

    companion object {
        private val LOGGER = LoggerFactory.getLogger(RecommendationsViewModel::class.java)

        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Throws IllegalStateException if the extras carry no application; the cast on the
                // next line throws ClassCastException if the application is not
                // RmcBfmPlayApplication.
                val application = checkNotNull(extras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY))
                val appServices = (application as RmcBfmPlayApplication).appComponent

                return RecommendationsViewModel(
                    appServices.privacyRepository,
                    appServices.gen8TrackingDataService) as T
            }
        }
    }

    /**
     * Observe les consentements
     *
     * @return LiveData<PrivacySession?>
     */
    fun observeSession() = privacyDataService.sessionFlow().asLiveData()

    /**
     * Récupère le consentement lié aux recommendations
     *
     * @param session: PrivacySession - Session de consentement
     *
     * @return LiveData<PrivacyPurpose?>
     */
    fun loadPurposes(session: PrivacySession) = privacyDataService.recoPurposeLiveData(session, true)

    /**
     * Enregistre les consentements des recommendations
     *
     * @param session: PrivacySession - Session de consentement
     * @param purpose: PrivacyPurpose - Consentement
     */
    fun savePurpose(session: PrivacySession, purpose: PrivacyPurpose) {
        // NonCancellable keeps the save and the sync running even after viewModelScope is
        // cancelled when the ViewModel is cleared, for example if the user leaves right after
        // toggling.
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            // Any result other than DataResult.Success skips the sync, so sync is only called with
            // a value that was saved.
            if (privacyDataService.saveConsent(session, purpose) is DataResult.Success<*>) {
                // Reads newValue, which RecommendationsFragment sets just before it calls
                // savePurpose.
                gen8TrackingDataService.sync(purpose.newValue)
            }
        }
    }
}
