/*
 * Bridges the alerting library to the host app by implementing AlertHandler and forwarding each
 * call to the optional alertHandler. When that handler is null it falls back to the default
 * channel id, to false for sun alerts and to null for channels. Push token and push id updates and
 * event logging go to repositories fetched from their suppliers on every call. A technical alert
 * first has its key values written to the key-value repository and is then passed to the handler.
 */
package com.dalrera.android.services.alerting.adapter

import android.app.NotificationChannel
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat
import com.dalrera.android.services.alerting.api.AlertHandler
import com.dalrera.android.services.alerting.ip.AlertData
import com.dalrera.android.services.common.api.data.Event
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import push.PushProvider
import app.report.callback.KeyValueUpdateRepository
import app.report.callback.PushRepository
import app.report.callback.ReportCallback

/**
 * Provide various service events to Alerting Library
 *
 * @param alertHandler AlertHandler used for adapt alert
 * @param keyValueUpdateRepository a KeyValue repository
 * @param getPushRepository A push repository supplier
 * @param getEventRepository A reporting service supplier
 */
@Keep
open class DalreraServicesAdapter(
    open val context: Context,
    open val alertHandler: AlertHandler?,
    open val keyValueUpdateRepository: KeyValueUpdateRepository?,
    open val getPushRepository: () -> PushRepository?,
    open var getEventRepository: () -> ReportCallback?
) :
    AlertHandler {

    companion object {
        /**
         * Access to library logger
         */
        private val LOGGER: Logger = LoggerFactory.getLogger(DalreraServicesAdapter::class.java)
    }

    /**
     * Get if alerting is enabled
     */
    open fun isAlertingEnabled(): Boolean {
        // Reads the app-wide notification setting from the system; individual channels are not
        // checked.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Log a specific event
     */
    open fun logEvent(event: Event) {
        try {
            // The supplier is invoked on each call, and a null repository makes this a no-op. An
            // IllegalStateException raised while supplying or handling the event is caught, so it
            // never reaches the caller.
            getEventRepository()?.onEvent(event)
        } catch (ise: IllegalStateException) {

        }
    }

    /**
     * Update push token
     */
    fun updateToken(tokenType: PushProvider, token: String) {
        // With a null push repository the token is dropped.
        getPushRepository()?.onTokenReceived(tokenType, token)
    }

    /**
     * Register push id
     */
    fun registerPushId(pushId: String?) {
        // A null pushId is passed through unchanged.
        getPushRepository()?.onPushIdReceived(pushId)
    }

    /**
     * Create notification channel through the alert handler
     *
     * @param channelId the channel id to create
     *
     * @return null if the channel cannot be created otherwise the notification channel
     */
    override fun createNotificationChannel(channelId: String): NotificationChannel? {
        // Null when no alertHandler was supplied or the handler returns none.
        return alertHandler?.createNotificationChannel(channelId)
    }


    /**
     * Resolve the key value update repository
     */
    protected open fun resolveKeyValueUpdateRepository(): KeyValueUpdateRepository? {
        // handleTechnicalAlert reads the repository only through this method, so a subclass
        // override changes where key values are written.
        return keyValueUpdateRepository
    }

    override fun resolveNotificationChannelId(alertData: AlertData): String {
        // The default channel id is used when alertHandler is null.
        alertHandler?.resolveNotificationChannelId(alertData)?.let {
            return it
        }
        return AlertHandler.NOTIFICATION_CHANNEL_DEF
    }
    /**
     * Notify alert callback
     *
     * @param source the source app of the call back
     * @param action the action that triger the callback
     * @param alertData the alert data that is has triggered the callback
     */
    override fun notifyAlertCallback(source: String?, action: String?, alertData: AlertData) {
    }

    /**
     * Override the alert intent with predefined deep link
     *
     * @param alertData the alert data to handle
     * @param uri the intent uri to process
     *
     * @return the overriden alert Intent or null if deep link not override
     */
    override fun overrideAlertIntent(alertData: AlertData, uri: String): Intent? {
        return null
    }

    /**
     * Handle alert action deep link
     *
     * @return true if the deep link uri handlded otherwhise false
     */
    override fun handleActionAsDeepLink(
        alertData: AlertData,
        actionUri: String?
    ): Boolean {
        return false
    }

    /**
     * Handle a sun alert
     *
     * @param alertData the alert data to handle
     * @return Boolean true if the alert data has been handled
     */
    override fun handleSunAlertData(alertData: AlertData): Boolean {
        // Without a handler, a sun alert is reported as not handled.
        return alertHandler?.handleSunAlertData(alertData) ?: false
    }

    /**
     * Handle a technical alert
     *
     * @param alertData the alert data to handle
     */
    override fun handleTechnicalAlert(alertData: AlertData) {
        resolveKeyValueUpdateRepository()?.apply {
            // The alert uri path holds an encoded uri whose query parameters are the key values
            val cleanUpQuery = alertData.uri?.let { Uri.parse(it)?.path }?.let {
                Uri.decode(
                    it
                )
            }?.let { Uri.parse(it) }?.takeIf {
                // Only an inner uri whose last path segment is exactly pushKeyValue is kept. For
                // example, an inner uri of /kv/pushKeyValue?a=1&b=2 passes, while /kv/other?a=1
                // leaves cleanUpQuery null and nothing is written.
                it.lastPathSegment == "pushKeyValue"
            }
            if (cleanUpQuery != null) {
                // The LinkedHashMap keeps parameters in query order. For a repeated name,
                // getQueryParameter gives only the first value, so a=1&a=2 stores a=1.
                LinkedHashMap<String, String?>().also { store ->
                    cleanUpQuery.queryParameterNames?.forEach {
                        store[it] = cleanUpQuery.getQueryParameter(it)
                    }
                }.also {
                    // update is called even when the inner uri has no query, and it then receives
                    // an empty map.
                    update(it)
                }
            }
        }
        // The handler receives every technical alert, whether or not key values were found, and
        // only after the repository update.
        alertHandler?.handleTechnicalAlert(alertData)
    }

    /**
     * A local alert has been deleted
     *
     * @param alertData the alert data deleted
     */
    override fun handleNotificationAlertDeletion(alertData: AlertData) {
        alertHandler?.handleNotificationAlertDeletion(alertData)
    }

    /**
     * A local alert has been displayed
     *
     * @param alertData the alert data displayed
     * @param notified if the user has been notified by a nofitication
     */
    override fun handleNotificationAlertDisplay(
        alertData: AlertData,
        notified: Boolean
    ) {
        // Forwarded unchanged; with no handler, display and deletion events are dropped.
        alertHandler?.handleNotificationAlertDisplay(alertData, notified)
    }

    override fun handleExternalAlert(alertData: AlertData) {
        alertHandler?.handleExternalAlert(alertData)
    }
}
