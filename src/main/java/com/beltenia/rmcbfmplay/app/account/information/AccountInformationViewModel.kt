/*
 * Exposes the account-information actions to the screen: reading and updating the account through
 * AccountDataRepository, and sending an account-update event through ConsentRepository. Both
 * repository calls are wrapped in liveData builders. Each call returns a fresh LiveData whose
 * block runs only once it is observed, reports a failure through ErrorManager, and then emits the
 * result whether it failed or not. The event path is fire-and-forget on the IO dispatcher.
 * Instances come from the companion factory, which pulls all three dependencies from the
 * application's component.
 */
package com.beltenia.rmcbfmplay.app.account.information

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.analytics2.EventType
import app.analytics2.Gender
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.account3.AccountDataRepository
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import consent.ConsentRepository
import org.slf4j.LoggerFactory
import app.device.ErrorManager
import app.extensions.reportWsError
import account.Civility

class AccountInformationViewModel(
    private val authenticationDataService: AccountDataRepository,
    private val oneplusXDataService: ConsentRepository,
    private val errorProvider: ErrorManager
) : ViewModel() {

    /**
     * A Success needs no extra handling. Only a Failure is reported, tagged with this method's
     * name, and then the same result is emitted to observers.
     */
    fun getNextTvAccount(): LiveData<DataResult<*>> = liveData {
        with(authenticationDataService.getNextTvAccount()) {
            when (this) {
                is DataResult.Success -> Unit
                is DataResult.Failure -> {
                    error.reportWsError(errorProvider, "getNextTvAccount")
                }
            }
            emit(this)
        }
    }

    fun updateAccount(civility: Civility, id: Long?, zipCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The event is still sent if the view model scope gets cancelled meanwhile
            withContext(NonCancellable) {
                // Only SIR yields MALE, and every other Civility value is sent as FEMALE.
                val gender = if (civility == Civility.SIR) Gender.MALE else Gender.FEMALE
                oneplusXDataService.sendAccountEvent(EventType.account_update, gender, id, zipCode, null)
            }
        }
    }

    fun updateNextTvAccount(
        firstname: String?, lastname: String?,
        civility: String, dateOfBirth: String, zipCode: String
    ): LiveData<DataResult<*>> = liveData {
        with(authenticationDataService.updateAccount(firstname, lastname, civility, dateOfBirth, zipCode)) {
            when (this) {
                is DataResult.Success -> Unit
                is DataResult.Failure -> {
                    error.reportWsError(errorProvider, "updateNextTvAccount")
                }
            }
            emit(this)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(AccountInformationViewModel::class.java)

        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // This fails with IllegalStateException when the extras carry no application, and
                // the cast below fails unless the application is RmcBfmPlayApplication. modelClass
                // is ignored, so this factory only ever returns this view model.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val appComponent = (application as RmcBfmPlayApplication).appComponent
                val dataH2OService = appComponent.remoteRepository
                val oneplusXDataService = appComponent.consentRepository()
                val errorProvider = appComponent.errorProvider
                return AccountInformationViewModel(dataH2OService, oneplusXDataService, errorProvider) as T
            }
        }
    }
}
