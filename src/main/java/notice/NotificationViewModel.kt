/*
 * Holds at most one pending toast in LiveData: screens post into it from any thread, the activity
 * observes it, and dismissing the toast clears it only while it is still the current one.
 */
package notice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import message.MessageBuilder

/**
 * Shared by the activity and its screens: the activity shows each toast it holds in its
 * NotificationFragment, whose dismissal clears it.
 */
class NotificationViewModel : ViewModel() {
    private val _messages = MutableLiveData<Toast?>()
    val messages: LiveData<Toast?> get() = _messages

    /** A screen hands a toast to the activity; safe from any thread. */
    fun showMessage(toast: Toast) {
        _messages.postValue(toast)
    }

    /** A screen's message (title, text, colour and icon) handed to the activity as a toast. */
    fun postMessage(builder: MessageBuilder) = showMessage(Toast().also { toast ->
        builder.title?.let { toast.message(it) }
        builder.text?.let { toast.action(it) }
    }.style(builder.colorRes, builder.iconRes))

    /**
     * Uses setValue, so it must run on the main thread; the identity check keeps a newer toast
     * posted in the meantime from being wiped by the old toast's dismissal.
     */
    fun onNotificationDismissed(toast: Toast) {
        if (_messages.value === toast) {
            _messages.value = null
        }
    }
}
