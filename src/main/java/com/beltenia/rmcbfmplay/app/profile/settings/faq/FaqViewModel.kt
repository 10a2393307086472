/*
 * Serves FAQ content and the state of the EPG database to the FAQ screens as LiveData. Each call
 * to getFaqs or getLiveEpg builds a new LiveData whose block runs once it is observed, and the
 * companion factory builds the view model from the application's component.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.faq

import android.text.format.DateFormat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewmodel.CreationExtras
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.live.LiveEpgDataService
import app.faq.api.FaqService
import kotlinx.coroutines.Dispatchers
import logging.LoggerFactory
import java.util.Locale

class FaqViewModel(
    private val faqDataService: FaqService,
    private val liveEpgDataService: LiveEpgDataService
) : ViewModel() {

    /**
     * A null timestamp gives a null label. Otherwise the weekday pattern is formatted in the
     * default locale, its first character is title-cased if it is lowercase, and every '.' is
     * removed.
     */
    val dateLabel = liveEpgDataService.getDatabaseStateLive().map { millis ->
        if (millis == null) {
            null
        } else {
            DateFormat.format("EEEE dd MMMM HH':'mm", millis).toString().replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }.replace(".", "")
        }
    }

    fun getFaqs() = liveData {
        val result = faqDataService.load()
        emit(result)
    }

    /**
     * Runs the refresh on the IO dispatcher and emits Unit only after refreshEpg returns, so an
     * observer can treat the emission as a signal that the refresh is done.
     */
    fun getLiveEpg() = liveData(Dispatchers.IO) {
        liveEpgDataService.refreshEpg(true)
        emit(Unit)
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(FaqViewModel::class.java)

        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException when the extras hold no application,
                // and the cast requires it to be RmcBfmPlayApplication.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val container = (application as RmcBfmPlayApplication).appComponent
                return FaqViewModel(
                    container.faqService,
                    container.liveEpgDataService()
                ) as T
            }
        }
    }
}
