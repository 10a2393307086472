/*
 * Turns polled check-time data into two boolean state flows. One flow says whether the device
 * clock offset is within the allowed range. The other is an error flag that the UI can clear.
 * startObserving fetches the LiveData from PollEventBus once, caches it, and collects it as a
 * flow, passing each value to observeCheckTimeData. An out-of-range offset sets both flags to the
 * failing state and sends an analytics error event carrying the offset, while clearCheckTimeError
 * resets only the error flag.
 */
package app.checktime

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.R
import com.dalrera.android.services.common.api.data.CheckTimeData
import com.dalrera.android.services.common.api.data.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import services.core.setup.Analytics
import services.core.setup.PollEventBus

/**
 * ViewModel handling check time errors
 */
internal open class CheckTimeViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private val logger = LoggerFactory.getLogger(CheckTimeViewModel::class.java)
    }

    private val appContext get() = getApplication<Application>().applicationContext

    private var repository: LiveData<CheckTimeData>? = null

    private val checkTimeValid = MutableStateFlow(true)
    private val validFlow: StateFlow<Boolean> = checkTimeValid.asStateFlow()

    private val checkTimeError = MutableStateFlow(false)

    val checkTimeErrorState: StateFlow<Boolean>
        get() = checkTimeError.asStateFlow()

    /**
     * Starts observing check time data
     */
    suspend fun startObserving() {
        // The LiveData is stored on the first call, so later calls collect the same source instead
        // of asking PollEventBus again.
        val repository = this.repository ?: PollEventBus.instance().checkTimeData()
            .also { this.repository = it }
        // Collecting inside the viewModelScope context ties this suspending call to the view
        // model's job, so collection stops when that scope is cancelled.
        withContext(viewModelScope.coroutineContext) {
            repository
                .asFlow()
                .collect { data ->
                    observeCheckTimeData(data)
                }
        }
    }

    /**
     * Observe check time data
     */
    protected open fun observeCheckTimeData(data: CheckTimeData?) {
        // Null data or a null range leaves both flags at their previous values.
        if (data?.checkTimeRangeSeconds != null) {
            // A range of -1 always counts as valid; otherwise the offset in milliseconds must lie
            // within plus or minus the range in seconds times 1000, inclusive. For example, with a
            // range of 30, an offset of -30000 passes and 30001 fails.
            if (data.checkTimeRangeSeconds == -1L || -1000 * data.checkTimeRangeSeconds <= data.deltaTimeMs && data.deltaTimeMs <= 1000 * data.checkTimeRangeSeconds) {
                checkTimeValid.value = true
                checkTimeError.value = false
            } else {
                checkTimeValid.value = false
                checkTimeError.value = true
                Analytics.reportCallback().onEvent(
                    Event.newBuilder().typeError()
                        .key(appContext.getString(R.string.id_device_time_issue))
                        .addToKvStore(
                            appContext.getString(R.string.check_time_auth_error_device_time_offset_s),
                            data.deltaTimeMs.toString()
                        )
                        .build()
                )
            }
        }
    }

    /**
     * Clears CheckTime error
     */
    open fun clearCheckTimeError() {
        // The validity flag is not touched here, so it stays false until in-range data arrives.
        this.checkTimeError.value = false
    }
}
