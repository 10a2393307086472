package com.beltenia.rmcbfmplay.app.guide

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import live.ChannelRepository
import app.live.LiveEpgDataService
import app.channel.Channel
import app.channel.Program
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import logging.LoggerFactory
import java.util.Calendar

/**
 * View Model exposing live channels and current programs of a channel.
 */
class GuideViewModel(liveChannelsDataService: ChannelRepository, private val liveEpgDataService : LiveEpgDataService
) : ViewModel() {

    private val channelsFlow : LiveData<List<Channel>>
    private val epgFlow: LiveData<Long?>

    init {
        // Not awaited: init goes on to fetch both LiveData sources while the refresh runs on the
        // IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            //Refresh the EPG data in the background
            liveEpgDataService.refreshEpg(false)
        }
        //get the channels
        channelsFlow = liveChannelsDataService.observeChannels()
        //get the EPG updates
        epgFlow = liveEpgDataService.getDatabaseStateLive()
    }

    /**
     * Keeps the calendar day of day in the default time zone and replaces the time of day.
     * Milliseconds are always zeroed.
     */
    private fun atTime(day: Long, hour: Int, minute: Int = 0, second: Int = 0): Long {
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(day)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.getTimeInMillis()
    }

    /**
     * Returns an observable with the list of programs for a day of a channel.
     *
     * @param channel the channel
     * @param timestamp  the timestamp to define the day
     * @return the list of programs for a day of a channel as live data
     */
    fun getProgramsForChannel(channel: Channel, timestamp: Long): LiveData<List<Program>> = liveData {
        // Each call builds a new LiveData whose query runs once it first gets an active observer.
        val startMs = atTime(timestamp, 0, 0)
        // The window runs from midnight of the day to 04:59:00 of the next day, e.g. a timestamp
        // on the 10th gives the 10th 00:00 to the 11th 04:59. The offset is 24 elapsed hours, not
        // one calendar day.
        val endMs = atTime(timestamp + 86400000, 4, 59)
        emit(liveEpgDataService.getPrograms(channel.epgId, startMs, endMs))
    }

    fun getChannelsFlow(): LiveData<List<Channel>> {
        return channelsFlow
    }

    fun getEpgFlow(): LiveData<Long?> {
        return epgFlow
    }

    companion object {
        private val LOG: Logger2 = LoggerFactory.getLogger(
                GuideViewModel::class.java
        )

        /**
         * The view model factory.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application: Application? = extras.get(APPLICATION_KEY)
                // Throws IllegalStateException when the extras carry no Application, and the cast
                // below fails unless the application is RmcBfmPlayApplication.
                checkNotNull(application)
                val appComponent = (application as RmcBfmPlayApplication).getAppComponent()
                // Always builds a GuideViewModel, whatever modelClass is requested.
                @Suppress("UNCHECKED_CAST")
                return GuideViewModel(
                    appComponent.liveChannelRepository(),
                    appComponent.liveEpgDataService()
                ) as T
            }
        }
    }
}
