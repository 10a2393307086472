/*
 * Exposes account sign-in, sign-up and password-rule lookups to the UI as LiveData, sends an
 * account-creation event to the consent repository, and writes a boolean preference. FACTORY
 * builds the view model from the application's component, so screens obtain it through a
 * ViewModelProvider. Sign-in is callback-based: ResultForwarder turns each callback into one
 * DataResult emitted on the LiveData returned by signIn.
 */
package com.beltenia.rmcbfmplay.app.account.subscribe

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras

import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult

import com.beltenia.rmcbfmplay.RmcBfmPlayApplication

import account.Civility
import app.analytics2.EventType
import app.analytics2.Gender
import app.account3.AccountDataRepository
import app.checkline.ApiException
import app.checkline.DatabaseException
import app.checkline.FullOperations
import app.checkline.NetworkException
import app.checkline.ParseException2
import app.checkline.RequestTimeoutException
import app.checkline.ServerException
import app.checkline.StorageException
import app.checkline.SyncException
import app.checkline.WrappedException
import consent.ConsentRepository
import app.data.SettingsProvider

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscribeViewModel(
    private val authenticationDataService: AccountDataRepository,
    private val settingsProvider: SettingsProvider,
    private val oneplusXDataService: ConsentRepository
) : ViewModel() {

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(SubscribeViewModel::class.java)

        /**
         * Reads the Application from CreationExtras; checkNotNull throws if the extras lack
         * APPLICATION_KEY, and the cast fails if the application is not RmcBfmPlayApplication.
         */
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as RmcBfmPlayApplication
                val appServices = application.appComponent
                return SubscribeViewModel(appServices.remoteRepository, appServices.settingsProvider, appServices.consentRepository()) as T
            }
        }
    }

    // Wraps every callback outcome in a DataResult and emits it
    private class ResultForwarder constructor(private val collector: LiveDataScope<Any?>): FullOperations {

        override suspend fun fetchChannels(swipeRefresh: SyncException) {
            collector.emit(DataResult.Failure(DataError<Unit>(swipeRefresh)))
        }

        override suspend fun fetchFeeds(swipeRefresh: WrappedException) {
            collector.emit(DataResult.Failure(DataError<Unit>(swipeRefresh)))
        }

        override suspend fun fetchPlaylist(swipeRefresh: DatabaseException) {
            collector.emit(DataResult.Failure(DataError<Unit>(swipeRefresh)))
        }

        override suspend fun fetchGenres(swipeRefresh: StorageException) {
            collector.emit(DataResult.Failure(DataError<Unit>(swipeRefresh)))
        }

        override suspend fun fetchGuide(loadMore: ParseException2) {
            collector.emit(DataResult.Failure(DataError<Unit>(loadMore)))
        }

        override suspend fun fetchBanners(initialSearch: NetworkException) {
            collector.emit(DataResult.Failure(DataError<Unit>(initialSearch)))
        }

        override suspend fun fetchSearch(fetch: ServerException) {
            collector.emit(DataResult.Failure(DataError<Unit>(fetch)))
        }

        override suspend fun fetchDetails(fetch: ApiException) {
            collector.emit(DataResult.Failure(DataError<Unit>(fetch)))
        }

        override suspend fun fetchRecommendations(fetch: RequestTimeoutException) {
            collector.emit(DataResult.Failure(DataError<Unit>(fetch)))
        }

        /**
         * refresh is the only callback that reports success, emitting Success(Unit).
         */
        override suspend fun refresh() {
            collector.emit(DataResult.Success(Unit))
        }
    }

    /**
     * liveData runs this block only once the result has an active observer, so the fixed wait
     * starts at observation, not at the call.
     */
    fun signIn(accountType: String, login: String, password: String) = liveData {
        delay(3000)

        // Passing ResultForwarder(this) binds the callbacks to this LiveData's scope, so each
        // callback invoked emits one value to this caller's observers.
        authenticationDataService.updateSettings(login, password, accountType, ResultForwarder(this))
    }

    fun signUp(login: String, password: String, civility: String, dateOfBirth: String, zipCode: String) = liveData {
        // Emits the repository's return value exactly once; nothing is emitted if createAccount
        // throws.
        emit(authenticationDataService.createAccount(login, password, civility, dateOfBirth, zipCode))
    }

    fun fetchAccountState() = liveData {
        // Emits the result of getPasswordRules once per observed LiveData.
        emit(authenticationDataService.getPasswordRules())
    }

    // 1PX
    fun createAccount(email: String, civility: Civility, sign: Long?, zipCode: String) {
        // Runs on the IO dispatcher; NonCancellable lets the event send finish even if
        // viewModelScope is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            withContext(NonCancellable) {
                // Only Civility.SIR maps to MALE; every other civility value is sent as FEMALE.
                val gender = if (civility == Civility.SIR) Gender.MALE else Gender.FEMALE
                oneplusXDataService.sendAccountEvent(EventType.account_creation, gender, sign, zipCode, email)
            }
        }
    }

    fun setPreference(label: Boolean) {
        // Writes straight through to the settings provider with no state kept here.
        settingsProvider.setPreference(label)
    }
}
