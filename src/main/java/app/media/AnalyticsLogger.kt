package app.media

import app.error.applyDataError
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.Event
import logging.LoggerFactory
import java.util.HashMap
import services.core.setup.Analytics

/**
 * Utility for sending analytical events.
 */
object AnalyticsLogger {
    /**
     * Logger for this class.
     */
    private val LOG = LoggerFactory.getLogger(AnalyticsLogger::class.java)

    /**
     * Log a message event using analytics.
     *
     * @param key the kind of message.
     * @param value the message text.
     * @param displayed `true` if the message was displayed to the user; `false` otherwise.
     */
    private fun sendEvent(key: String, value: String, displayed: Boolean) {
        // All message events share the type "message". The kind goes in the key, and "displayed"
        // is stored as the string "true" or "false".
        Analytics.tracker().onEvent(
            Event.newBuilder()
                .type("message")
                .key(key)
                .value(value)
                .addToKvStore("displayed", displayed.toString())
                .build())
    }

    /**
     * Log a data error in the analytics.
     *
     * @param dataError the [DataError] to register.
     * @param key the key for this error.
     * @param kvStore the optional key-value store to use.
     */
    fun logDataError(dataError: DataError<*>?, key: String, kvStore: HashMap<String, String>? = null) {
        // A null dataError sends no event at all.
        dataError?.let {
            // Unlike the other methods, kvStore is passed even when null.
            val builder = Event.newBuilder().typeError().key(key).kvStore(kvStore)
            // The error details are applied to the builder before build(), so they end up in this
            // event.
            builder.applyDataError(it)
            Analytics.tracker().onEvent(builder.build())
        }
    }

    /**
     * Log the app was in developer mode.
     *
     * @param feature The feature that was interacted with.
     * @param value The compatible value.
     */
    fun logDeveloperMode(feature: String?, value: String? = null) {
        // A null feature is still sent as the key. Only value is skipped when null.
        Analytics.tracker().onEvent(
            Event.newBuilder()
                .type("developer_mode")
                .key(feature)
                .apply { value?.let { value(it) } }
                .build())
    }

    /**
     * Analytic logging of an error message.
     *
     * @param message the error message shown.
     * @param displayed Was the error message displayed to the user (ie toast) or logged?
     */
    fun logErrorMessage(message: String, displayed: Boolean = true) {
        // displayed defaults to true, so callers that only log must pass false.
        sendEvent("error", message, displayed)
    }

    /**
     * Log an error using analytics.
     *
     * @param key the key for analytics.
     * @param value the compatible value.
     * @param kvStore the optional key-value store to use.
     * @param throwable an optional error to log.
     */
    fun logError(key: String, value: String? = null, kvStore: HashMap<String, String>? = null,
                 throwable: Throwable? = null) {
        // The throwable is added after kvStore(it), so its entries are applied on top of the
        // caller's store.
        Analytics.tracker().onEvent(
            Event.newBuilder()
                .typeError()
                .key(key)
                .apply { value?.let { value(it) } }
                .apply { kvStore?.let { kvStore(it) } }
                .apply { throwable?.let { addToKvStore(it) } }
                .build())
    }

    /**
     * Log an event using analytics.
     *
     * @param type an event type to use.
     * @param key the key for analytics.
     * @param value the compatible value.
     * @param kvStore the optional key-value store to use.
     * @param explicitReport send analytics immediately? Send with batch by default.
     */
    fun logEvent(type: String, key: String? = null, value: String? = null, kvStore: HashMap<String, String>? = null,
                 explicitReport: Boolean = false) {
        // explicitReport defaults to false, which sends the event with the batch rather than at
        // once.
        Analytics.tracker()
            .onEvent(
                Event.newBuilder()
                    .type(type)
                    .key(key)
                    .apply { value?.let { value(it) } }
                    .apply { kvStore?.let { kvStore(it) } }
                    .setExplicitReport(explicitReport)
                    .build())
    }

    /**
     * Analytic logging of an info message.
     *
     * @param message the info message shown.
     * @param displayed Was the message displayed to the user (ie toast) or logged?
     */
    fun logInfo(message: String, displayed: Boolean) {
        // Unlike logErrorMessage and logNotification, displayed has no default here.
        sendEvent("info", message, displayed)
    }

    /**
     * Analytic logging of a notification message.
     *
     * @param message the notification message shown.
     * @param displayed Was the message displayed to the user (ie toast) or logged?
     */
    fun logNotification(message: String, displayed: Boolean = true) {
        // The key is "notif", not "notification".
        sendEvent("notif", message, displayed)
    }

    /**
     * Log a user interaction in the analytics.
     *
     * @param userAction a user interaction.
     * @param userActionValue an optional value for the user interaction.
     * @param kvStore the optional key-value store to use.
     */
    fun logUserAction(userAction: String, userActionValue: String? = null, kvStore: HashMap<String, String>? = null) {
        // A null userActionValue leaves the event without a value rather than setting an empty
        // one.
        Analytics.tracker()
            .onEvent(
                Event.newBuilder()
                    .typeUserAction()
                    .key(userAction)
                    .apply { userActionValue?.let { value(it) } }
                    .apply { kvStore?.let { kvStore(it) } }
                    .build())
    }

    /**
     * Log a screen view in the analytics.
     *
     * @param key the name of the screen.
     * @param value an optional value for the screen.
     * @param kvStore the optional key-value store to use.
     * @param useInstallReferrer `true` to add an install referrer to the kv Store.
     */
    fun logView(key: String, value: String? = null, kvStore: HashMap<String, String>? = null,
                useInstallReferrer: Boolean = false) {
        // The install referrer is only added to the kv store when useInstallReferrer is true.
        Analytics.tracker()
            .onEvent(
                Event.newBuilder()
                    .typeView()
                    .key(key)
                    .apply { value?.let { value(it) } }
                    .apply { kvStore?.let { kvStore(it) } }
                    .setInstallReferrerInKv(useInstallReferrer)
                    .build())
    }
}
