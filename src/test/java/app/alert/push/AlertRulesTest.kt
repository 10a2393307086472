/*
 * Drives push alerts end to end under Robolectric: each test builds a RemoteMessage from string
 * pairs, hands it to the Firebase listener service, and then reads what the shadow
 * NotificationManager posted. Alerting must be initialised before any push, because the listener
 * passes messages to the handler registered there. ClickAction.parse turns an action URL into a
 * typed action from its path marker. A notification button's intent goes through ResultActivity,
 * which opens the link and schedules the push token worker.
 */
package app.alert.push

import android.Manifest
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.alert.push.AlertNotifier.ClickAction
import app.alerting.Alerting
import app.service2.ApplicationSettings
import androidx.work.Configuration
import androidx.work.WorkManager
import com.dalrera.android.services.alerting.ip.FirebasePushListenerService
import com.dalrera.android.services.alerting.service.ResultActivity
import com.dalrera.android.services.alerting.ui.AlertHandlerUi
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalBackend

@RunWith(RobolectricTestRunner::class)
class AlertRulesTest {

    /**
     * Set in setUp before each test; the shadow of notifications lists every notification posted.
     */
    private lateinit var app: Application
    private lateinit var notifications: NotificationManager

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The permission is granted so that a zero count below comes from the alert rules and not
        // from a missing notification permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Registers the settings and the UI handler that the listener service hands messages to;
        // it runs before every test because each test gets a fresh application.
        Alerting.builder()
            .settings(ApplicationSettings.builder().context(app).build())
            .handler(AlertHandlerUi(app))
            .init()
    }

    /**
     * Each pair becomes a string extra of the Bundle, the data form a RemoteMessage is built from,
     * and a freshly created service instance receives it.
     */
    private fun push(vararg data: Pair<String, String>) {
        val bundle = Bundle()
        data.forEach { (k, v) -> bundle.putString(k, v) }
        Robolectric.buildService(FirebasePushListenerService::class.java).create().get()
            .onMessageReceived(RemoteMessage(bundle))
    }

    @Test
    fun clickActionMarkersAreReadInOrder() {
        // The action comes from the marker after the host: _delete, _openbrowser with a
        // URL-encoded target, or _openapp with a package and a path; a URL with no marker is kept
        // whole as an UnknownAction.
        assertEquals(ClickAction.DeleteAction, ClickAction.parse("alert://a/_delete"))
        // The encoded target https%3A%2F%2Fwww.example.org%2Fx is decoded into the plain https URL
        // that the action carries.
        assertEquals(ClickAction.OpenBrowserAction("https://www.example.org/x"),
            ClickAction.parse("alert://a/_openbrowser/https%3A%2F%2Fwww.example.org%2Fx"))
        // only http(s) opens a browser
        assertTrue(ClickAction.parse("alert://a/_openbrowser/ftp%3A%2F%2Fh") is ClickAction.UnknownAction)
        assertEquals(ClickAction.OpenAppAction("com.example.app", "deep"), ClickAction.parse("alert://a/_openapp/com.example.app/deep"))
        assertEquals(ClickAction.UnknownAction("alert://homepage"), ClickAction.parse("alert://homepage"))
    }

    @Test
    fun onlyVersionOneDisplayAlertsArePosted() {
        // Three refused pushes: version 2, a version 1 of type technical, and one with no version
        // key, and none of them is posted.
        push("sun_push_version" to "2", "push_id" to "v2", "body_text" to "x", "default_action_url" to "alert://homepage")
        push("sun_push_version" to "1", "push_id" to "t", "type" to "technical", "default_action_url" to "alert://homepage")
        push("push_id" to "v0", "body_text" to "x", "default_action_url" to "alert://homepage")
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun channelTurnedOffByTheUserBlocksAlerts() {
        // A channel the user set to IMPORTANCE_NONE, under the id the alerts are posted to, makes
        // the alert be dropped instead of shown.
        notifications.createNotificationChannel(NotificationChannel("channel_def", "Alertes", NotificationManager.IMPORTANCE_NONE))
        push("sun_push_version" to "1", "push_id" to "p1", "body_text" to "x", "default_action_url" to "alert://homepage")
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun bigPictureIsFetchedAndAMissingOneFallsBackToText() {
        // The backend serves the image, and use closes it when the block ends, so both pushes run
        // while it listens.
        LocalBackend().start().use { backend ->
            push("sun_push_version" to "1", "push_id" to "img", "body_text" to "x", "default_action_url" to "alert://homepage",
                "image_url" to backend.baseUrl + "alerts/images/news.png")
            // The backend has no file for none.png, so this alert falls back to the big text
            // style.
            push("sun_push_version" to "1", "push_id" to "noimg", "body_text" to "y", "default_action_url" to "alert://fip",
                "image_url" to backend.baseUrl + "alerts/images/none.png")
            // The android.template extra holds the class name of the style each notification was
            // built with, in posting order.
            val templates = shadowOf(notifications).allNotifications.map { it.extras.getString("android.template") }
            assertEquals(listOf("android.app.Notification\$BigPictureStyle", "android.app.Notification\$BigTextStyle"), templates)
            assertTrue(backend.received.contains("GET /alerts/images/news.png"))
        }
    }

    @Test
    fun buttonOpensItsBrowserLinkThroughResultActivity() {
        push(
            "sun_push_version" to "1", "push_id" to "p7", "title" to "Info", "body_text" to "x",
            "default_action_url" to "alert://homepage",
            "btn1.label" to "Lire", "btn1.action_url" to "alert://homepage/_openbrowser/https%3A%2F%2Fwww.example.org%2Fa"
        )
        // The button's label and PendingIntent come from the btn1.label and btn1.action_url keys;
        // single() also checks that there is exactly one action.
        val action = shadowOf(notifications).allNotifications[0].actions.single()
        assertEquals("Lire", action.title)
        // The button does not open the browser directly: its saved intent targets ResultActivity,
        // which carries the action forward.
        val forward = shadowOf(action.actionIntent).savedIntent
        assertEquals(ResultActivity::class.java.name, forward.component?.className)

        // the start-up provider's part (the application has done it when it schedules its workers): the first activity schedules the push token worker
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        // Creating ResultActivity with the forwarded intent runs the action, and idling the main
        // looper lets posted work finish before the started activity is read.
        Robolectric.buildActivity(ResultActivity::class.java, forward).create()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://www.example.org/a"), opened.data)
        // Exactly one unique work under the push token worker name shows that the first activity
        // scheduled it.
        val worker = WorkManager.getInstance(app).getWorkInfosForUniqueWork("dalrera_alerting_push_token_worker").get()
        assertEquals(1, worker.size)
    }
}
