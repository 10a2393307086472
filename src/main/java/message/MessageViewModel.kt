package message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Activity-wide queue of the messages screens post; the host observes [messages] and shows each. */
class MessageViewModel : ViewModel() {
    private val messageData = MutableLiveData<MessageBuilder>()

    val messages: LiveData<MessageBuilder> get() = messageData

    fun postMessage(message: MessageBuilder) {
        messageData.value = message
    }
}
