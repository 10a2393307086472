/*
 * Every call writes one SLF4J info line through a single logger; nothing is sent elsewhere or
 * kept, so what appears depends on the logging backend's level and configuration.
 */
package analytics

import org.slf4j.LoggerFactory

/**
 * Records the shell's user-facing events (deep links opened, actions, errors shown) to the log.
 */
object EventTracker {
    private val logger = LoggerFactory.getLogger(EventTracker::class.java)

    fun trackAction(action: String) {
        logger.info("action {}", action)
    }

    /**
     * A null detail logs as an empty string; extras logs through the Map's toString, e.g.
     * {from=home}.
     */
    fun trackEvent(event: String, detail: String? = null, extras: Map<String, String> = emptyMap()) {
        logger.info("event {} {} {}", event, detail.orEmpty(), extras)
    }

    /** [isFirstView] is true when the screen is shown for the first time, not on a return to it. */
    fun trackScreen(screen: String, isFirstView: Boolean = false) {
        logger.info("screen {} first={}", screen, isFirstView)
    }

    /**
     * description is logged before error, the reverse of the parameter order; a null error shows
     * as "null".
     */
    fun trackError(error: Any?, description: String, extras: Map<String, String> = emptyMap()) {
        logger.info("error {} {} {}", description, error, extras)
    }

    /**
     * A null id is logged as an empty string.
     */
    fun trackDeepLink(from: String, screen: String, id: String? = null) {
        logger.info("deep link from {} to {} {}", from, screen, id.orEmpty())
    }

    /** [shown] is false when the activity was finishing and the error could not be shown. */
    fun trackErrorDisplayed(message: String, shown: Boolean) {
        logger.info("error displayed={} {}", shown, message)
    }

    fun trackErrorMessage(message: String, shown: Boolean) {
        logger.info("error message displayed={} {}", shown, message)
    }
}
