package app.device

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.slf4j.LoggerFactory
import network3.RequestOutcome
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps track of [RequestOutcome] instances that should be surfaced to the UI.
 *
 * Only one error is exposed at a time via [currentErrorLiveData]. When the current error is
 * dismissible, all other dismissible errors are removed.
 *
 * [postCurrentError] and [postNextError] use [MutableLiveData.setValue] on the main thread and
 * [MutableLiveData.postValue] otherwise.
 */
class ErrorManager {

    companion object {
        private val logger = LoggerFactory.getLogger(ErrorManager::class.java)
    }

    /**
     * Copy-on-write lets the loops below iterate while other threads add or remove without
     * ConcurrentModificationException.
     */
    private val errors = CopyOnWriteArrayList<RequestOutcome>()

    /** The error currently shown in the UI, or null if no error is active. */
    private var currentError: RequestOutcome? = null

    /** Emits the current displayed error; null means nothing to show. */
    private val currentErrorLiveData = MutableLiveData<RequestOutcome?>()

    /** The last value handed to [currentErrorLiveData], including one still pending delivery. */
    private var lastPostedCurrentError: RequestOutcome? = null

    /** Emits the first retryable error in the queue. */
    private val nextErrorLiveData = MutableLiveData<RequestOutcome?>()

    /** Dismissible errors are network errors. */
    private fun isDismissable(error: RequestOutcome?): Boolean {
        return error?.isNetworkError ?: false
    }

    /** Returns the first retryable error in the list, or null if none. */
    private fun findNextError(): RequestOutcome? {
        if (errors.size > 0) {
            for (error in errors) {
                if (error.retryable) {
                    return error
                }
            }
        }
        return null
    }

    /**
     * Synchronized so the current-error choice, pruning and both posts see one consistent list.
     */
    @Synchronized
    private fun updateCurrentError() {
        // The oldest queued error is always the current one; if it is dismissable, every other
        // dismissable error is dropped so only one network error stays queued.
        currentError = if (errors.size > 0) errors[0] else null
        if (isDismissable(currentError)) {
            removeOtherDismissable(currentError)
        }
        postCurrentError(currentError)
        // nextErrorLiveData gets the first retryable error, which may differ from the current
        // error.
        postNextError(findNextError())
    }

    /** Removes all dismissible errors except [error] itself. */
    @Synchronized
    private fun removeOtherDismissable(error: RequestOutcome?) {
        val toRemove = ArrayList<RequestOutcome>()
        for (item in errors) {
            if (error != null && item === error) continue
            if (isDismissable(item)) toRemove.add(item)
        }
        for (item in toRemove) {
            errors.remove(item)
        }
    }

    /** Posts [error] to [currentErrorLiveData], skipping duplicates. */
    private fun postCurrentError(error: RequestOutcome?) {
        val currentValue = lastPostedCurrentError
        // Null to null is skipped; otherwise a value unequal to the held one is emitted.
        // Comparison uses equals, so an equal but distinct outcome is not reposted.
        if (currentValue == null && error == null) {
            return
        }
        if (currentValue == null || currentValue != error) {
            // setValue on the main thread delivers synchronously; elsewhere postValue defers to
            // the main thread, and successive posts before delivery may coalesce so only the last
            // is seen.
            lastPostedCurrentError = error
            if (Looper.getMainLooper() == Looper.myLooper()) {
                currentErrorLiveData.setValue(error)
            } else {
                currentErrorLiveData.postValue(error)
            }
        }
    }

    /** Posts [error] to [nextErrorLiveData], skipping duplicates. */
    private fun postNextError(error: RequestOutcome?) {
        val currentValue = nextErrorLiveData.getValue()
        if (currentValue == null && error == null) {
            return
        }
        if (currentValue == null || currentValue != error) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                nextErrorLiveData.setValue(error)
            } else {
                nextErrorLiveData.postValue(error)
            }
        }
    }

    /**
     * Returns the [LiveData] that emits the first active error to display.
     * All queued errors are cleared before the stream is returned.
     */
    fun getErrorLiveData(): LiveData<RequestOutcome?> {
        // Subscribing resets the queue, so errors added before this call are discarded and a null
        // current error is posted if one was shown.
        clearErrors()
        return currentErrorLiveData
    }

    /** Removes [error] from the list and refreshes the displayed error. */
    fun removeError(error: RequestOutcome) {
        // Removing an error that is not queued still refreshes the displayed error.
        errors.remove(error)
        updateCurrentError()
    }

    /**
     * Adds an error to the queue unless it is marked as cancelable.
     * Updates the currently displayed error accordingly.
     */
    fun addError(error: RequestOutcome) {
        // Cancelable outcomes are never queued and trigger no UI update.
        if (!error.cancelable) {
            errors.add(error)
            updateCurrentError()
        }
    }

    /**
     * Removes all retryable errors from the queue; non-retryable errors are kept.
     */
    fun removeResolvedErrors() {
        val toRemove = ArrayList<RequestOutcome>()
        for (error in errors) {
            // Retryable errors count as resolved here; non-retryable ones stay queued.
            if (error.retryable) {
                toRemove.add(error)
            }
        }
        for (error in toRemove) {
            errors.remove(error)
        }
        updateCurrentError()
    }

    /** Removes all errors from the queue. */
    fun clearErrors() {
        // Removes by equals one item at a time, so errors added concurrently after the snapshot
        // remain.
        val toRemove = ArrayList<RequestOutcome>()
        for (error in errors) {
            toRemove.add(error)
        }
        for (error in toRemove) {
            errors.remove(error)
        }
        updateCurrentError()
    }
}
