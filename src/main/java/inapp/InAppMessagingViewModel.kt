package inapp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * The main screen's in-app messages. Each screen change asks the messaging service which messages
 * the new screen shows (one pop-up and one banner at most); [requestDisplay] asks again for the
 * screen in place, after something changed (sign-in, a subscription, a return from a link).
 */
class InAppMessagingViewModel : ViewModel() {

    /** Where messages come from: the messaging service, asked with the screen shown. */
    fun interface Source {
        suspend fun messages(screenName: String, closedForever: Set<String>): List<InAppMessage>
    }

    private var screenName: String? = null
    private var job: Job? = null
    private val closedForever = HashSet<String>()

    private val mPopup = MutableStateFlow<InAppMessage.Popup?>(null)
    val popup: StateFlow<InAppMessage.Popup?> = mPopup.asStateFlow()

    private val mBanner = MutableStateFlow<InAppMessage.Banner?>(null)
    val banner: StateFlow<InAppMessage.Banner?> = mBanner.asStateFlow()

    fun onScreenChanged(screenName: String) {
        if (screenName == this.screenName) return
        this.screenName = screenName
        mPopup.value = null
        mBanner.value = null
        requestDisplay()
    }

    fun requestDisplay() {
        val screen = screenName?.takeIf { it.isNotBlank() } ?: return
        val from = source ?: return
        job?.cancel()
        job = viewModelScope.launch {
            val list = try {
                from.messages(screen, closedForever.toSet())
            } catch (e: Exception) {
                LOG.warn("in-app messages for {} failed", screen, e)
                return@launch
            }
            val shown = list.filter { it.id !in closedForever }
            mPopup.value = shown.firstOrNull { it is InAppMessage.Popup } as InAppMessage.Popup?
            mBanner.value = shown.firstOrNull { it is InAppMessage.Banner } as InAppMessage.Banner?
        }
    }

    /**
     * A pressed button: a pop-up closes on any button, a banner only on its close buttons; a
     * "close forever" message is not shown again.
     */
    fun onAction(message: InAppMessage, action: ButtonAction) {
        if (action is ButtonAction.CloseForeverAction) closedForever.add(message.id)
        if (message == mPopup.value) {
            mPopup.value = null
        } else if (message == mBanner.value &&
            (action is ButtonAction.CloseAction || action is ButtonAction.CloseForeverAction)
        ) {
            mBanner.value = null
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(InAppMessagingViewModel::class.java)

        /** Set once the messaging service is up; without it no message shows. */
        @Volatile
        var source: Source? = null
    }
}
