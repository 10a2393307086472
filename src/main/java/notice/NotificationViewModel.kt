package notice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the activity and its notification views: the activity shows each toast it holds, and
 * the banner reports it dismissed, which clears it.
 */
class NotificationViewModel : ViewModel() {
    private val _messages = MutableLiveData<Toast?>()
    val messages: LiveData<Toast?> get() = _messages

    /** A screen hands a toast to the activity; safe from any thread. */
    fun showMessage(toast: Toast) {
        _messages.postValue(toast)
    }

    fun onNotificationDismissed(toast: Toast) {
        if (_messages.value === toast) {
            _messages.value = null
        }
    }
}
