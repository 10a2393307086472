/*
 * Checks a magic number and signs the user out, handing both jobs to a MagicNumberDataService. The
 * companion factory takes that service from the application's component. checkMagicNumber returns
 * a LiveData that emits the service's answer. signOut runs in the background and reports nothing
 * back.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.magicnumber

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerFactory
import app.magicnumber.MagicNumberDataService

class MagicNumberViewModel(
        private val magicNumberDataService: MagicNumberDataService
) : ViewModel() {

    companion object {

        private val LOG = LoggerFactory.getLogger(MagicNumberViewModel::class.java)

        /**
         * Throws if the creation extras lack the application, and the cast fails if the
         * application is not RmcBfmPlayApplication; the component's history object is what gets
         * passed in as the data service.
         */
        val factory = object : ViewModelProvider.Factory {
            override fun <T: ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val app = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as RmcBfmPlayApplication
                val history = app.appComponent.history
                return MagicNumberViewModel(history) as T
            }
        }
    }

    /**
     * Each call builds a new LiveData whose block runs once it has an active observer and emits a
     * single result.
     */
    fun checkMagicNumber(magicNumber: String) = liveData {
        emit(requestMagicNumber(magicNumber))
    }

    private suspend fun requestMagicNumber(magicNumber: String) = magicNumberDataService.fetchMagicNumber(magicNumber)

    fun signOut() {
        // Runs on the Default dispatcher inside viewModelScope, so the sign-out is cancelled if
        // the ViewModel is cleared before it finishes.
        viewModelScope.launch(Dispatchers.Default) {
            magicNumberDataService.signOut()
        }
    }
}
