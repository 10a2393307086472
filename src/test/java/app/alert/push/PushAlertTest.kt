/*
 * Checks that a display push becomes a notification on the default channel and that tapping it
 * opens its link inside the app. Alerting is set up as at app start, the message goes straight to
 * the Firebase listener service, and the shadow NotificationManager and shadow application show
 * what was posted and which activity was started.
 */
package app.alert.push

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import alertintent.AlertIntents
import app.alerting.Alerting
import app.service2.ApplicationSettings
import com.dalrera.android.services.alerting.ip.FirebasePushListenerService
import com.dalrera.android.services.alerting.ui.AlertHandlerUi
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushAlertTest {

    private lateinit var app: Application
    private lateinit var notifications: NotificationManager

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // as the application does at start
        Alerting.builder()
            .settings(ApplicationSettings.builder().context(app).build())
            .handler(AlertHandlerUi(app))
            .init()
    }

    private fun push(vararg data: Pair<String, String>) {
        val bundle = Bundle()
        data.forEach { (k, v) -> bundle.putString(k, v) }
        // Robolectric creates the service through its lifecycle, so onMessageReceived runs on a
        // created service as it would for a delivered message.
        val service = Robolectric.buildService(FirebasePushListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundle))
    }

    @Test
    fun pushMessageIsShownAndOpensItsLink() {
        push(
            "sun_push_version" to "1", "push_id" to "p42", "type" to "system",
            "title" to "Direct", "body_text" to "Le journal commence", "default_action_url" to "alert://direct-tv"
        )

        val posted = shadowOf(notifications).allNotifications
        assertEquals(1, posted.size)
        val notification = posted[0]
        // The alert goes to channel_def, and that channel is registered once the alert has been
        // shown.
        assertEquals("channel_def", notification.channelId)
        assertEquals("Direct", notification.extras.getString("android.title"))
        assertNotNull(notifications.getNotificationChannel("channel_def"))

        // the user taps the notification
        notification.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("alert://direct-tv"), opened.data)
        assertEquals(app.packageName, opened.`package`)
        // AlertIntents.fromIntent reads the push_id back from the intent that opened the link, so
        // p42 travels from the push to the opened screen.
        assertEquals("p42", AlertIntents.fromIntent(opened)?.id)
    }
}
