/*
 * Defines how the alerting library hands alerts to the app. It asks for a channel id for each
 * alert and may ask for that channel to be created, then routes sun, technical, external and local
 * display or deletion events to the matching method. Callback notification, intent override and
 * deep-link handling have default bodies that do nothing, return null or return false.
 * Implementers therefore need to supply only the abstract methods.
 */
package com.dalrera.android.services.alerting.api

import android.app.NotificationChannel
import android.content.Intent
import androidx.annotation.Keep
import com.dalrera.android.services.alerting.ip.AlertData

/**
 * Handle alert data received from alert listener and provided to service
 */
@Keep
interface AlertHandler {

    /**
     * Reachable as AlertHandler.NOTIFICATION_CHANNEL_DEF; the adapter returns this id whenever it
     * has no handler to ask.
     */
    companion object {
        /**
         * Default notification channel
         */
        const val NOTIFICATION_CHANNEL_DEF = "channel_def"
    }

    /**
     * Resolve notification channel
     *
     * @return the channel id
     */
    fun resolveNotificationChannelId(alertData: AlertData): String

    /**
     * Create notification channel
     *
     * @param channelId the channel id
     *
     * @return the notification channel or null if it is unusupported
     */
    fun createNotificationChannel(channelId: String): NotificationChannel?

    /**
     * Notify alert callback
     *
     * @param source the source app of the call back
     * @param action the action that triger the callback
     * @param alertData the alert data that is has triggered the callback
     */
    fun notifyAlertCallback(
        source: String?,
        action: String?,
        alertData: AlertData
    ) {
    }

    /**
     * Override the alert intent with predefined deep link
     *
     * @param alertData the alert data to handle
     * @param uri the intent uri to process
     *
     * @return the overriden alert Intent or null if deep link not override
     */
    fun overrideAlertIntent(alertData: AlertData, uri: String): Intent? {
        // Returning null signals that the alert intent is not overridden for this uri.
        return null
    }

    /**
     * Handle alert action deep link
     *
     * @return true if the deep link uri handlded otherwhise false
     */
    fun handleActionAsDeepLink(
        alertData: AlertData,
        actionUri: String?
    ): Boolean {
        // Returning false reports the action uri as not handled by this implementation.
        return false
    }

    /**
     * Handle a sun alert
     *
     * @param alertData the alert data to handle
     *
     * @return `true` if the alert data has been accepted otherwhise false
     */
    fun handleSunAlertData(alertData: AlertData): Boolean

    /**
     * Handle a technical alert
     *
     * @param alertData the alert data to handle
     */
    fun handleTechnicalAlert(alertData: AlertData)

    /**
     * A local alert has been deleted
     *
     * @param alertData the alert data deleted
     */
    fun handleNotificationAlertDeletion(alertData: AlertData)

    /**
     * A local alert has been displayed
     *
     * @param alertData the alert data displayed
     * @param notified if the user has been notified by a nofitication
     */
    fun handleNotificationAlertDisplay(
        alertData: AlertData,
        notified: Boolean
    )

    /**
     * Handle external alert
     *
     * @param alertData the alert data to handle
     */
    fun handleExternalAlert(alertData: AlertData)
}
