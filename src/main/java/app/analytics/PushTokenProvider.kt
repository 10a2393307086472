/*
 * Connects Firebase Cloud Messaging to the advertising data-source interface. Incoming
 * RemoteMessage parcels are wrapped as advertising results, and the current push token is handed
 * to listeners asynchronously, tagged as a Firebase provider.
 */
package app.analytics

import android.os.Parcelable
import app.advertising.AdvertisingDataSource
import push.PushProvider
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.slf4j.LoggerFactory

internal class PushTokenProvider : AdvertisingDataSource {

    /**
     * Only a RemoteMessage yields a result; any other Parcelable returns null.
     */
    override fun loadAdvertising(parcelable: Parcelable): AdvertisingDataSource.AdvertisingResult? {
        return if (parcelable is RemoteMessage) {
            RemoteMessageInfo(parcelable)
        } else {
            null
        }
    }

    override fun addListener(successListener: AdvertisingDataSource.Listener) {
        // Each call starts its own token request with its own completion callback. The listener is
        // called only on success, and a failed task is dropped silently.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->

            fun onTaskComplete(listener: AdvertisingDataSource.Listener, task: Task<*>) {
                if (task.isSuccessful) {
                    val token = task.result as String

                    listener.onEvent(PushProvider.FIREBASE, token)
                }
            }

            onTaskComplete(successListener, task)
        }
    }

    /**
     * Passes the message's data map, collapse key, sender and message ID to the base result, in
     * that order.
     */
    class RemoteMessageInfo(
        mRemoteMessage: RemoteMessage
    ) : AdvertisingDataSource.AdvertisingResult(
        mRemoteMessage.data,
        mRemoteMessage.collapseKey,
        mRemoteMessage.from,
        mRemoteMessage.messageId
    )

    companion object {

        private val logger = LoggerFactory.getLogger(PushTokenProvider::class.java)
    }
}
