package com.dalrera.android.services.alerting.ip

import app.alerting.Alerting
import com.google.firebase.messaging.RemoteMessage
import logging.Logger2
import logging.LoggerFactory
import push.PushProvider

/**
 * Handle message received from firebase
 */
internal class FirebasePushListenerService : com.google.firebase.messaging.FirebaseMessagingService() {

    companion object {
        private val LOGGER: Logger2 = LoggerFactory.getLogger(FirebasePushListenerService::class.java)
    }

    /**
     * Called when a Firebase notification is received
     *
     * @param message remote message received from firebase
     */
    override fun onMessageReceived(message: RemoteMessage) {
        try {
            Alerting.requireInstance().repository.advertisingDataSource().loadAdvertising(message)?.let {
                Alerting.requireInstance().repository.handleAdvertisingResult(it)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Try to handle push id renewal.
     */
    override fun onNewToken(token: String) {
        try {
            Alerting.requireInstance().repository.updateToken(PushProvider.FIREBASE, token)
        } catch (e: Exception) {
        }
    }
}
