package app.welbevia.convert

import app.service2.ApplicationSettings
import app.welbevia.InAppController
import inappdata.InAppAttributeSource
import inappdata.InAppConfig
import org.slf4j.LoggerFactory

/**
 * Counts the foreground sessions of the application and how many in-app messages each one has
 * left to show (InAppConfig.maxMessagesPerSession); an activity stop ends nothing by itself.
 */
class InAppMessageController(
    private val settings: ApplicationSettings,
    private val config: InAppConfig,
    private val callback: InAppAttributeSource
) : InAppController {

    @Volatile
    var sessions = 0
        private set

    @Volatile
    var messagesLeft = 0
        private set

    override fun onAppForeground() {
        sessions++
        messagesLeft = config.maxMessagesPerSession
        LOG.debug("in-app session {} started", sessions)
    }

    override fun onActivityStopped() {
        LOG.debug("activity stopped, {} message(s) left this session", messagesLeft)
    }

    /** Takes one message slot of the current session; false once they are used up. */
    fun consumeMessage(): Boolean {
        if (messagesLeft <= 0) return false
        messagesLeft--
        return true
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(InAppMessageController::class.java)
    }
}
