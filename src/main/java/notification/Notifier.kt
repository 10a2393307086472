/*
 * Posts a low-importance notification whose text expands in full, and on Android 8 and later
 * creates its channel the first time it is used.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/** Posts a plain text notification (a report the user can read and share). */
object Notifier {

    private const val CHANNEL_ID = "reports"

    @JvmStatic
    fun show(context: Context, title: String, body: String, tag: String?, notificationId: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only when it is missing, so its visible name stays the title of
        // the first notification posted through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .build()
        // Posting again with the same tag and id replaces the earlier notification instead of
        // adding a new one.
        manager.notify(tag, notificationId, notification)
    }
}
