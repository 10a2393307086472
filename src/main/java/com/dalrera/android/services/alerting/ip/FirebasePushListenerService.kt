/*
 * Receives Firebase Cloud Messaging callbacks and hands them to the alerting singleton. A message
 * is first converted by the push registry, and only a non-null result reaches handleRemoteMessage.
 * A new token is reported as a FIREBASE token update.
 */
package com.dalrera.android.services.alerting.ip

import app.alerting.Alerting
import com.google.firebase.messaging.RemoteMessage
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import push.PushProvider

/**
 * Handle message received from firebase
 */
internal class FirebasePushListenerService : com.google.firebase.messaging.FirebaseMessagingService() {

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(FirebasePushListenerService::class.java)
    }

    /**
     * Called when a Firebase notification is received
     *
     * @param message remote message received from firebase
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // requireInstance is called inside the try, so any exception, including one from reaching
        // the singleton, drops the message quietly.
        try {
            Alerting.requireInstance().repository.pushRegistry.loadAdvertising(message)?.let {
                Alerting.requireInstance().repository.handleRemoteMessage(it)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Try to handle push id renewal.
     */
    override fun onNewToken(token: String) {
        try {
            Alerting.requireInstance().repository.onTokenUpdated(PushProvider.FIREBASE, token)
        } catch (e: Exception) {
        }
    }
}
