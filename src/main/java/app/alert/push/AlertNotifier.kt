/*
 * Turns incoming push alerts into logged events and, when allowed, notification display through
 * the shared Alerting adapter, and turns notification clicks into activity launches. handleAlert
 * picks a path from the push version, works out the display type and visibility, logs a receive
 * event and hands the alert to the adapter. handleClick logs the click, parses the action string
 * into a ClickAction and starts a VIEW or launch intent that carries referrer and alert extras.
 * Token updates reach the adapter through a listener on the push registry. Every path reads the
 * Alerting singleton at call time, so that instance must already exist.
 */
package app.alert.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.advertising.AdvertisingDataSource
import app.error.launchApp
import app.service2.ApplicationSettings
import app.alerting.Alerting
import app.alerting.AlertingStringIds
import push.PushProvider
import alertintent.putAlertExtras
import com.dalrera.android.services.alerting.ip.AlertData
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Referrer
import com.dalrera.android.services.common.api.data.Referrer.Companion.putReferrerExtra
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * The context and the push registry are both read from the settings once, at construction.
 */
class AlertNotifier(dalreraApplicationSettings: ApplicationSettings) {

    companion object {
        private val LOG = LoggerFactory.getLogger(AlertNotifier::class.java)

        /**
         * The sender is "sun" for any positive pushVersion and "unknown" otherwise; for example id
         * "local_7" gives a null event name, while id "abc" stays "abc".
         */
        private fun buildReferrer(alertData: AlertData): Referrer.PushReferrer {
            val sender = if (alertData.pushVersion > 0) "sun" else "unknown"
            val id = alertData.id
            // locally generated alerts carry no event name
            val eventName = if (id != null && !id.startsWith("local_")) id else null
            return Referrer.PushReferrer(sender, eventName)
        }
    }

    val pushRegistry: AdvertisingDataSource
    private val context: Context = dalreraApplicationSettings.context

    init {
        this.pushRegistry = dalreraApplicationSettings.pushConfiguration.pushRegistry()
    }

    /**
     * Cuts at the first '?', so "a/b?x=1" becomes "a/b"; a uri with no '?' comes back unchanged,
     * and null gives indexOf -1 and returns null.
     */
    private fun stripQuery(uri: String?): String? {
        val queryPos = uri?.indexOf('?') ?: -1
        return if (queryPos < 0) uri else uri?.substring(0, queryPos)
    }

    /**
     * The adapter may give no channel, and then nothing is registered with the system and null is
     * returned, which isChannelEnabled treats as disabled.
     */
    private fun createChannel(systemService: NotificationManager, channelId: String): NotificationChannel? {
        val notificationChannel = Alerting.requireInstance().adapter.createNotificationChannel(channelId)
        if (notificationChannel != null) {
            systemService.createNotificationChannel(notificationChannel)
        }
        return notificationChannel
    }

    /**
     * Returns false for DeleteAction and for any launch that fails, and handleClick then skips
     * deletion handling. The browser, player and launch-intent cases pass null as openUrl, while
     * the unknown case uses the whole action string as both the URI and the extra.
     */
    private fun handleClickAction(notificationId: String?, alertData: AlertData, divertAction: String): Boolean {
        val clickAction = ClickAction.ClickActionParser.parse(divertAction)
        return when (clickAction) {
            is ClickAction.DeleteAction -> false
            is ClickAction.OpenBrowserAction -> startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(clickAction.openUrl)), alertData, null, notificationId)
            is ClickAction.OpenPlayerAction -> startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(clickAction.openUrl)), alertData, null, notificationId)
            is ClickAction.OpenAppAction -> openApp(clickAction, alertData)
            is ClickAction.LaunchIntentAction -> startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(clickAction.launchUri)), alertData, null, notificationId)
            is ClickAction.UnknownAction -> openUri(alertData, divertAction, notificationId)
        }
    }

    /**
     * The display event value combines campaignStat with the type's string form. Afterwards type 0
     * goes to technical handling and types 1 to 3 to notification display, with the flag true only
     * for type 2; any other type is logged and nothing more.
     */
    private fun logDisplayEvent(alertData: AlertData, type: Int) {
        val alertingAdapter = Alerting.requireInstance().adapter
        alertingAdapter.logEvent(
            Event.newBuilder()
                .type(String.format(Locale.US, context.getString(AlertingStringIds.event_type_format), alertData.pushVersion)).key(context.getString(AlertingStringIds.event_key_display))
                .value(String.format(Locale.US, context.getString(AlertingStringIds.event_value_display_format), alertData.campaignStat, AlertData.typeToString(type)))
                .build()
        )
        when (type) {
            0 -> Alerting.requireInstance().adapter.handleTechnicalAlert(alertData)

            1, 2, 3 ->
                Alerting.requireInstance().adapter.handleNotificationAlertDisplay(alertData, type == 2)
        }
    }

    /**
     * Looks up the resolved channel and creates it when missing, so this check can register a
     * channel as a side effect. It returns false when no NotificationManager is available or when
     * the channel's importance is NONE.
     */
    private fun isChannelEnabled(alertData: AlertData): Boolean {
        val channelId = Alerting.requireInstance().adapter.resolveNotificationChannelId(alertData)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.let {
            val notificationChannel = it.getNotificationChannel(channelId) ?: createChannel(it, channelId)
            return notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
        }
        return false
    }

    /**
     * The infix and binds tighter than ||, so for a nonzero type both "below O or channel enabled"
     * and isAlertingEnabled must hold. Because and does not short-circuit, isAlertingEnabled is
     * always called for a nonzero type.
     */
    private fun isAlertAllowed(alertData: AlertData, type: Int): Boolean {
        // technical alerts (type 0) are always allowed
        return (type == 0
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isChannelEnabled(alertData))
                and Alerting.requireInstance().adapter.isAlertingEnabled())
    }

    // Click action

    private fun openApp(option: ClickAction.OpenAppAction, alertData: AlertData): Boolean {
        // The event repository supplier gives a nullable callback, so launchApp may receive null.
        val callback = Alerting.requireInstance().adapter.getEventRepository.invoke()
        // The referrer is rebuilt from the alert, and the result of launchApp is passed straight
        // back to handleClickAction.
        return if (launchApp(context, callback, buildReferrer(alertData), option.packageName, option.deepLink)) {
            true
        } else {
            false
        }
    }

    /**
     * The same string is used as the intent data and as the openUrl alert extra.
     */
    private fun openUri(alertData: AlertData, openUrl: String, notificationId: String?): Boolean {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(openUrl)
        return startIntent(browserIntent, alertData, openUrl, notificationId)
    }

    /**
     * Mutates and returns the same intent. FLAG_ACTIVITY_NEW_TASK is needed because Android
     * requires it when startActivity is called on a context that is not an Activity.
     */
    fun prepareIntent(intent: Intent, alertData: AlertData, openUrl: String?, notificationId: String?): Intent {
        intent.putReferrerExtra(buildReferrer(alertData))
        intent.putAlertExtras(alertData, openUrl, notificationId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    // Public API

    /**
     * Handle an alert notification click.
     *
     * @param notificationId optional id of the clicked notification.
     * @param openUrl        optional action uri; the application is launched when null.
     */
    fun handleClick(notificationId: String?, openUrl: String?, alertData: AlertData) {
        // notify callback
        notifyCallback(notificationId, openUrl, alertData)

        // now open intent or uri
        if (openUrl != null) {
            // A delete action or a failed start ends here, so deletion handling below runs only
            // after a successful action.
            if (!handleClickAction(notificationId, alertData, openUrl)) {
                return
            }
        } else {
            val packageName = context.packageName
            // The launch intent can be null, in which case startIntent returns false, but deletion
            // handling still runs on this path.
            val launch = context.getPackageManager().getLaunchIntentForPackage(packageName)
            startIntent(launch, alertData, null, notificationId)
        }

        Alerting.requireInstance().adapter.handleNotificationAlertDeletion(alertData)
    }

    /**
     * Handle an alert. May be displayed.
     */
    fun handleAlert(alertData: AlertData): Boolean {
        // Version 2 and above logs a version error event and returns false. Version 0 or below
        // goes to external handling and also returns false. Only version 1 is processed and
        // returns true.
        if (alertData.pushVersion > 1) {
            val alertingAdapter = Alerting.requireInstance().adapter
            alertingAdapter.logEvent(
                Event.newBuilder().typeError().key(context.getString(AlertingStringIds.event_key_version_error))
                    .value(String.format(Locale.US, context.getString(AlertingStringIds.event_type_format), alertData.pushVersion))
                    .build()
            )
        } else if (alertData.pushVersion <= 0) {
            Alerting.requireInstance().adapter.handleExternalAlert(alertData)
        } else {
            // While the app has resumed activities, the foreground type replaces the regular type,
            // so the same alert can be shown differently in the foreground.
            val type = if (Alerting.requireInstance().hasResumedActivities()) alertData.foregroundType else alertData.type
            // Visibility is computed before the receive event is built, so the event records it
            // under the visible key.
            val isVisible = isAlertAllowed(alertData, type)

            val alertingAdapter = Alerting.requireInstance().adapter
            val event = Event.newBuilder().type(String.format(Locale.US, context.getString(AlertingStringIds.event_type_format), alertData.pushVersion))
                .key(context.getString(AlertingStringIds.event_key_receive))
                .value(String.format(Locale.US, context.getString(AlertingStringIds.event_value_receive_format), alertData.campaignStat))
                .addToKvStore(context.getString(AlertingStringIds.event_kv_visible), isVisible.toString())
                .build()
            alertingAdapter.logEvent(event)

            // When the adapter reports that it handled the alert itself, no display happens even
            // if the alert is visible.
            if (!Alerting.requireInstance().adapter.handleSunAlertData(alertData)) {
                if (isVisible) {
                    logDisplayEvent(alertData, type)
                }
            }
            return true
        }
        return false
    }

    /**
     * Handle a received remote message.
     */
    fun handleRemoteMessage(remoteMessage: AdvertisingDataSource.AdvertisingResult): Boolean {
        // The remote message is wrapped in AlertData and then follows the same version-based path
        // as any other alert.
        val alertData = AlertData(remoteMessage)
        return handleAlert(alertData)
    }

    /**
     * Start [intent] prepared with the [alertData] extras. Returns true when the activity was started.
     */
    fun startIntent(intent: Intent?, alertData: AlertData, openUrl: String?, notificationId: String?): Boolean {
        // Returns false for a null intent and for ActivityNotFoundException; any other exception
        // from startActivity propagates to the caller.
        intent?.let {
            try {
                context.startActivity(prepareIntent(it, alertData, openUrl, notificationId))
                return true
            } catch (e: ActivityNotFoundException) {
                return false
            }
        }
        return false
    }

    fun notifyCallback(notificationId: String?, openUrl: String?, alertData: AlertData) {
        val alertHandler = Alerting.requireInstance().adapter.alertHandler
        alertHandler?.notifyAlertCallback(notificationId, openUrl, alertData)
        Alerting.requireInstance().adapter.logEvent(
            Event.newBuilder().type(String.format(Locale.US, context.getString(AlertingStringIds.event_type_format), alertData.pushVersion))
                .key(context.getString(AlertingStringIds.event_key_click))
                .value(String.format(Locale.US, context.getString(AlertingStringIds.event_value_click_format), alertData.campaignStat, notificationId, stripQuery(openUrl)))
                .build()
        )
    }

    // Alert commands

    fun registerToken() {
        // Each call registers a new listener object, and any exception thrown while adding it is
        // swallowed.
        try {
            pushRegistry.addListener(object : AdvertisingDataSource.Listener {
                override fun onEvent(type: PushProvider, token: String) {
                    this@AlertNotifier.onTokenUpdated(type, token)
                }
            })
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Registers the current token again (see PushTokenWorker).
     */
    fun refreshPushToken() {
        // Refreshing is the same as registering: another listener is added to the registry.
        registerToken()
    }

    /**
     * An intent with no alert action reached the alert service: it is logged and dropped.
     */
    fun handleUnknownIntent() {
        LOG.warn("alert service: unknown intent")
    }

    /**
     * Forwards the provider and token to the adapter; failures are swallowed, so a caller never
     * sees an update error.
     */
    fun onTokenUpdated(type: PushProvider, token: String) {
        try {
            Alerting.requireInstance().adapter.updateToken(type, token)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * The closed set of click outcomes that handleClickAction switches over exhaustively.
     */
    sealed class ClickAction {

        companion object ClickActionParser {
            private val LOG = LoggerFactory.getLogger(ClickAction::class.java)

            /**
             * Checks run in a fixed order and the first match wins, with delete first. A non-null
             * result from AlertData.stripUriAction counts as a match and holds the rest of the
             * action.
             */
            fun parse(divertAction: String): ClickAction {
                val uriAction = AlertData.stripUriAction(divertAction, "/_delete")
                if (uriAction != null) {
                    return DeleteAction
                }
                (AlertData.stripUriAction(divertAction, "/_openapp/", false))?.let {
                    // A leading "/" is added so the rest parses as a path. For example
                    // "com.example/home" gives package "com.example" and deep link "home"; any
                    // further segments are ignored, and an empty rest becomes UnknownAction.
                    val segments = Uri.parse("/$it").pathSegments
                    return if (segments.isNotEmpty()) OpenAppAction(segments[0], if (segments.size > 1) segments[1] else null) else UnknownAction(divertAction)
                }
                (AlertData.stripUriAction(divertAction, "/_openbrowser/"))?.let {
                    // && binds tighter than ||, so a scheme of http or https, in any case,
                    // qualifies. Any other scheme does not return here and falls through to the
                    // player and launch-intent checks.
                    if (Uri.parse(it).scheme.run { this != null && this.equals("http", true) || this.equals("https", true) }) return OpenBrowserAction(it)
                }
                (AlertData.stripUriAction(divertAction, "/_openplayer/"))?.let {
                    return OpenPlayerAction(it)
                }
                (AlertData.stripUriAction(divertAction, "/_launchintent/"))?.let {
                    return LaunchIntentAction(it)
                }
                return UnknownAction(divertAction)
            }
        }

        data object DeleteAction : ClickAction()

        data class LaunchIntentAction(
            val launchUri: String
        ) : ClickAction()

        data class OpenAppAction(
            val packageName: String,
            val deepLink: String?
        ) : ClickAction()

        data class OpenBrowserAction(
            val openUrl: String
        ) : ClickAction()

        data class OpenPlayerAction(
            val openUrl: String
        ) : ClickAction()

        /**
         * Holds the original action string, which openUri then uses as the URI to view.
         */
        data class UnknownAction(
            val launchUrl: String?
        ) : ClickAction()
    }
}
