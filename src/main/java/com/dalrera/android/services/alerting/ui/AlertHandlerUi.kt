/*
 * Turns incoming AlertData into Android notifications and cancels them again. Display runs through
 * a chain: the large icon is resolved first (a remote URI through the image loader, else a
 * resource bitmap), then the big picture, then the open showNotification fills a
 * NotificationCompat.Builder and hands it to notify, which posts only when POST_NOTIFICATIONS is
 * granted. Every tap, button and dismiss target is a PendingIntent from buildAlertPendingIntent,
 * with a request code from computeRequestCode so that each target stays distinct.
 * buildNotificationId is shared by posting and cancelling, so deletion hits the same notification
 * that display created.
 */
package com.dalrera.android.services.alerting.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import app.alert.push.AlertNotifier.ClickAction
import alerting.image.NotificationImageLoader
import alertintent.AlertIntents
import app.error.IntentUtils
import app.error.StringUtils
import app.alerting.Alerting

import com.dalrera.android.services.alerting.api.AlertHandler
import com.dalrera.android.services.alerting.ip.AlertData
import com.dalrera.android.services.alerting.ip.AlertData.Companion.ChronometerType
import com.dalrera.android.services.alerting.local.AlertBroadcastReceiver
import com.dalrera.android.services.alerting.service.ResultActivity
import com.dalrera.android.services.common.api.data.Event

/**
 * An icon resource of 0 means none: the small icon then falls back to a transparent placeholder
 * and no large-icon bitmap is decoded.
 */
@Keep
open class AlertHandlerUi(
    context: Context,
    @DrawableRes iconResId: Int,
    @ColorInt colorAccent: Int,
    @DrawableRes largeIconRes: Int
) : AlertHandler {

    /**
     * Passing 0 as the large icon means only a remote large icon URI can supply one.
     */
    @Keep
    constructor(context: Context, @DrawableRes iconResId: Int, @ColorInt colorAccent: Int) : this(
        context,
        iconResId,
        colorAccent,
        0
    )

    /**
     * All three values come from the application's manifest meta-data, and each lookup loads the
     * Bundle again; a missing key yields 0.
     */
    @Keep
    constructor(context: Context) : this(context, iconFromMeta(context), colorFromMeta(context), largeIconFromMeta(context))

    @get:DrawableRes
    val notificationIconRes: Int = iconResId

    @get:ColorInt
    val colorAccent: Int = colorAccent

    @get:DrawableRes
    val largeNotificationIconRes: Int = largeIconRes

    /**
     * Stored as the application context, so the handler never keeps an Activity alive; all
     * resources, permission checks and intents use it.
     */
    protected val context: Context = context.applicationContext

    /**
     * Fallback title used when the alert carries a null or empty title.
     */
    open val notificationTitle: String
        get() = ""

    /**
     * Built once, on the first image fetch, so the Alerting instance must already exist by then; a
     * null client builder is passed when there is no alerting callback or it has no client.
     */
    open val bitmapContentFetcher: NotificationImageLoader by lazy {
        NotificationImageLoader(
            Alerting.requireInstance().settings.context,
            Alerting.requireInstance().alertingCallback?.okHttpClient?.newBuilder(),
            Alerting.requireInstance().adapter
        )
    }

    /**
     * Handle notification alert sun display
     * @param alertData is Alert data
     */
    override fun handleNotificationAlertDisplay(alertData: AlertData, isSun: Boolean) {
        // The whole display pipeline runs here; isSun only raises the notification priority.
        showNotification(alertData, isSun)
    }

    /**
     * Handle notification alert deletion
     * @param alertData is Alert data
     */
    override fun handleNotificationAlertDeletion(alertData: AlertData) {
        // Cancelling uses the same id derivation as notify, so the alert with the same collapse
        // key, message id or uri is removed.
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.cancel(buildNotificationId(alertData))
    }

    /**
     * Id precedence: collapse key, then message id, then uri hash, then the fixed
     * NOTIFICATION_ID_ALERT. For example, two alerts with collapse key "promo" both get
     * "promo".hashCode() and the second replaces the first; alerts lacking all three all share one
     * id.
     */
    open fun buildNotificationId(alertData: AlertData): Int {
        var tagToUse = alertData.collapseKey
        // The "do_not_collapse" marker counts as no collapse key, so such alerts fall back to
        // their own message id.
        if (tagToUse == null ||
            tagToUse == REMOTE_MESSAGE_COLLAPSE_KEY_DEF
        ) {
            tagToUse = alertData.messageId
        }

        return tagToUse?.let {
            it.hashCode()
        } ?: run {
            alertData.uri?.let {
                it.hashCode()
            } ?: run {
                NOTIFICATION_ID_ALERT
            }
        }
    }

    override fun createNotificationChannel(channelId: String): NotificationChannel? {
        // Only "channel_def" gets a channel; any other id, or any device below Android O (which
        // has no channels), yields null.
        if (channelId == "channel_def") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                return NotificationChannel(
                    "channel_def",
                    context.getString(AlertingUiStringResources.CHANNEL_DEF_NAME),
                    importance
                ).also {
                    // Public on the lock screen, with lights in the accent color and vibration
                    // enabled.
                    it.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    it.enableLights(true)
                    it.enableVibration(true)
                    it.lightColor = colorAccent
                }
            }
        }

        return null
    }

    /**
     * Hook for subclasses; a null result means no custom sound, which leaves the default sound
     * flag in place below.
     */
    open fun resolveSound(soundName: String?): Uri? {
        return null
    }

    /**
     * Building a notification
     *
     * @param data is [AlertData] model object of current alert
     */
    private fun showNotification(data: AlertData, isSun: Boolean) {
        // An empty URI is treated like a missing one.
        val largeIconUri = data.largeIconUri?.takeIf { it.isNotEmpty() }
        // Otherwise a resource large icon is decoded only when one is set and either the device is
        // below Android S or there is no big picture; on S and later with a big picture it stays
        // null, so the picture can fill the collapsed thumbnail.
        if (largeIconUri != null) {
            bitmapContentFetcher.fetchImage(largeIconUri).let { bitmap ->
                showNotification(data, bitmap, isSun)
            }
        } else {
            (if (largeNotificationIconRes != 0 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || data.bigPictureUri == null)) largeNotificationIconRes else null)?.let { largeIcon ->
                BitmapFactory.decodeResource(context.resources, largeIcon)
            }.let { bitmap ->
                showNotification(data, bitmap, isSun)
            }
        }
    }

    /**
     * The big picture is fetched whenever its URI is non-null; unlike the large icon there is no
     * empty-string check.
     */
    private fun showNotification(data: AlertData, largeIcon: Bitmap?, isSun: Boolean) {
        data.bigPictureUri?.let { bigPictureUri ->
            showNotification(data, largeIcon, bitmapContentFetcher.fetchImage(bigPictureUri), isSun)
        } ?: run {
            showNotification(data, largeIcon, null as Bitmap?, isSun)
        }
    }

    /**
     * The final assembly step, open so subclasses can change the layout; the two bitmaps are
     * already resolved by the private overloads.
     */
    open fun showNotification(alertData: AlertData, largeIcon: Bitmap?, bigPictureIcon: Bitmap?, isSun: Boolean) {

        // A null or empty alert title falls back to the class-level notificationTitle.
        val title = alertData.notificationTitle.takeUnless { it.isNullOrEmpty() } ?: notificationTitle

        val builder = NotificationCompat.Builder(
            context, resolveNotificationChannelId(alertData) ?: "channel_def"
        )

        alertData.notificationVisibility.also {
            builder.setVisibility(it)
        }

        // A 0 icon is replaced by a transparent color resource, so the builder always has a small
        // icon.
        notificationIconRes.takeIf { it != 0 }?.let {
            builder.setSmallIcon(it)
        } ?: run {
            builder.setSmallIcon(android.R.color.transparent)
        }

        builder.setTicker(alertData.message)
        // The alert's own timestamp wins; otherwise the current time, which is also the
        // chronometer's reference point.
        builder.setWhen(alertData.alertWhen ?: System.currentTimeMillis())

        // Null and NONE show a plain time; COUNTDOWN counts down to the when time, COUNT_UP counts
        // up from it.
        when (alertData.chronometerType) {
            null, ChronometerType.NONE -> builder.setUsesChronometer(false)
            ChronometerType.COUNTDOWN -> {
                builder.setUsesChronometer(true)
                builder.setChronometerCountDown(true)
            }

            ChronometerType.COUNT_UP -> {
                builder.setUsesChronometer(true)
                builder.setChronometerCountDown(false)
            }
        }

        // Content text prefers a non-empty subtitle over the message; the badge goes into the
        // notification number.
        builder.setAutoCancel(true) // dismiss on tap
            .setLargeIcon(largeIcon)
            .setContentTitle(title)
            .setContentText(alertData.notificationSubtitle?.takeIf { !it.isNullOrEmpty() } ?: alertData.message)
            .setNumber(alertData.badge)

        // Priority only affects devices below Android O; on newer ones the channel importance
        // decides.
        if (isSun) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        }

        // style (Big picture|Big text)
        (bigPictureIcon?.let { bigPicture ->
            NotificationCompat.BigPictureStyle(builder)
                .bigPicture(bigPicture)
                .setBigContentTitle(title)
                .setSummaryText(alertData.message)
                .also { big ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // The picture shows as the collapsed thumbnail only when there is no large
                        // icon to take that slot.
                        big.showBigPictureWhenCollapsed(largeIcon == null)
                    }
                }
        } ?: run {
            // Without a picture, the expanded view shows the full message text.
            NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(alertData.message)
        }).also {
            builder.setStyle(it)
        }

        // Actions appear in the order they are added, so button 3 comes first and button 1 last.
        addAction(
            builder, alertData, alertData.button3Label, alertData.button3Icon, alertData.button3Action
        )

        addAction(
            builder, alertData, alertData.button2Label, alertData.button2Icon, alertData.button2Action
        )

        addAction(
            builder, alertData, alertData.button1Label, alertData.button1Icon, alertData.button1Action
        )

        // vibrate by default; the default sound is added when a sound is requested but cannot be resolved
        var defaults = NotificationCompat.DEFAULT_VIBRATE

        // Worked trace: sound "chime" with the base resolveSound gives defaults = VIBRATE or
        // SOUND; if a subclass resolves it to a URI, setSound is used and the SOUND bit is cleared
        // so the default sound does not override the custom one.
        alertData.sound?.let {
            defaults = defaults or NotificationCompat.DEFAULT_SOUND
            resolveSound(it)?.let { soundUri ->
                builder.setSound(soundUri)
                defaults = defaults and NotificationCompat.DEFAULT_SOUND.inv()
            }
        }

        builder.setDefaults(defaults)

        // notification color
        builder.setColor(colorAccent)

        // set delete
        buildServiceCallbackIntent(
            computeRequestCode(alertData, AlertData.typeToString(1), "/_delete"),
            alertData, alertData.buildLocalActionUri("/_delete")
        )?.let {
            // The dismiss intent targets the "/_delete" local action; a null PendingIntent simply
            // leaves no delete intent.
            builder.setDeleteIntent(it)
        }

        // A content intent is set only when the alert has a uri; otherwise an error event with the
        // campaign stat and the null uri is logged and the notification has no tap target.
        alertData.uri?.let {
            builder.setContentIntent(
                buildServiceCallbackIntent(
                    computeRequestCode(alertData, AlertData.typeToString(1), alertData.uri),
                    alertData,
                    it
                )
            )
        } ?: run {
            Alerting.requireInstance().adapter.logEvent(
                Event.newBuilder().typeError()
                    .key(context.getString(AlertingUiStringResources.ERROR_EVENT_KEY))
                    .value(context.getString(AlertingUiStringResources.ERROR_EVENT_VALUE, alertData.campaignStat, alertData.uri))
                    .build()
            )
        }

        // Posting comes last so every builder setting above is included.
        notify(alertData, builder)
    }

    /**
     * Every alert goes to "channel_def", the only id createNotificationChannel creates a channel
     * for.
     */
    override fun resolveNotificationChannelId(alertData: AlertData): String {
        return "channel_def"
    }

    /**
     * Without the granted permission nothing is posted and nothing is logged.
     */
    open fun notify(alertData: AlertData, builder: NotificationCompat.Builder) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            val notificationManager = NotificationManagerCompat.from(context)
            val notificationId = buildNotificationId(alertData)
            builder.build().apply {
                // Set on the built notification, turning an empty message into null ticker text.
                tickerText = alertData.message?.takeUnless { it.isEmpty() }
            }.also {
                notificationManager.notify(
                    notificationId,
                    it
                )
            }
        }
    }

    /**
     * Add action to an alert
     * @param builder is current builder (notification building steps)
     * @param alertData is current alert data (value object)
     * @param label is button action label
     * @param icon is button icon drawable name
     * @param action is button action uri
     */
    open fun addAction(builder: NotificationCompat.Builder, alertData: AlertData, label: String?, icon: String?, action: String?) {
        // A null action means no button; the label and icon alone are not enough.
        if (action != null) {
            // A button is added only when stripUriAction returns null for the "/_delete" suffix.
            if (AlertData.stripUriAction(action, "/_delete") == null) {

                // The icon is a drawable name looked up in the app's own package; getIdentifier
                // returns 0 when it is not found.
                val iconId = icon?.takeIf { it.isNotEmpty() }?.let { icon ->
                    context.resources.getIdentifier(icon, "drawable", context.packageName)
                } ?: 0

                // A button needs an icon or a label: with only a label the default ICON_RES_ID is
                // used, and with only an icon the label is "".
                if (iconId != 0 || !StringUtils.isEmpty(label)) {
                    val idToUse = if (iconId != 0) iconId else AlertingUiIconResources.ICON_RES_ID

                    // The request code includes the action, so each button gets its own
                    // PendingIntent instead of FLAG_UPDATE_CURRENT overwriting a sibling's extras.
                    val pi = buildServiceCallbackIntent(computeRequestCode(alertData, AlertData.typeToString(1), action), alertData, action)
                    if (pi != null) {
                        builder.addAction(
                            idToUse,
                            label ?: "",
                            pi
                        )
                    } else {
                        // When no PendingIntent can be built, the button is dropped and an error
                        // event records the campaign stat and action.
                        Alerting.requireInstance().adapter.logEvent(
                            Event.newBuilder().typeError()
                                .key(context.getString(AlertingUiStringResources.ERROR_EVENT_KEY))
                                .value(context.getString(AlertingUiStringResources.ERROR_EVENT_VALUE, alertData.campaignStat, action))
                                .build()
                        )
                    }
                }
            }
        }
    }

    // ------
    // HANDLING
    // ------

    override fun handleTechnicalAlert(alertData: AlertData) {}

    override fun handleExternalAlert(alertData: AlertData) {}

    /**
     * The base class always reports false.
     */
    override fun handleSunAlertData(alertData: AlertData): Boolean {
        return false
    }

    // ------
    // INTENT
    // ------

    open fun buildServiceCallbackIntent(pendingIntentId: Int, alertData: AlertData, action: String): PendingIntent? = buildAlertPendingIntent(context, alertData, action, 1, pendingIntentId, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /**
     * The target is chosen in order: an override intent, a deep-link check, then the parsed
     * ClickAction. Delete actions broadcast to AlertBroadcastReceiver, open and launch actions
     * forward through ResultActivity, and anything else opens as a deep link. This base version
     * always returns a PendingIntent.
     */
    fun buildAlertPendingIntent(context: Context, alertData: AlertData, actionUri: String, source: Int, pendingIntentId: Int, flags: Int): PendingIntent {
        return overrideAlertIntent(alertData, actionUri)?.let { intent ->
            PendingIntent.getActivity(context, pendingIntentId, intent, flags)
        } ?: when {
            handleActionAsDeepLink(alertData, actionUri) -> PendingIntent.getActivity(context, pendingIntentId, createDeepLinkIntent(alertData, actionUri, source), flags)
            else -> {
                when (ClickAction.parse(actionUri)) {
                    is ClickAction.DeleteAction -> {
                        PendingIntent.getBroadcast(context, pendingIntentId, createForwardIntent(alertData, actionUri, source, AlertBroadcastReceiver::class.java), flags)
                    }

                    is ClickAction.OpenAppAction,
                    is ClickAction.OpenBrowserAction,
                    is ClickAction.OpenPlayerAction,
                    is ClickAction.LaunchIntentAction -> {
                        createForwardIntent(alertData, actionUri, source, ResultActivity::class.java).also {
                            // IntentUtils.prepare runs before the extra flag is added.
                            IntentUtils.prepare(it)
                            // The forwarding activity starts without a transition animation.
                            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        }.let { intent ->
                            PendingIntent.getActivity(context, pendingIntentId, intent, flags)
                        }
                    }

                    else -> {
                        PendingIntent.getActivity(context, pendingIntentId, createDeepLinkIntent(alertData, actionUri, source), flags)
                    }
                }
            }
        }
    }

    // ------
    // DEEP LINK CREATION
    // ------

    /**
     *  Create the deep linking intent
     */
    open fun createDeepLinkIntent(alertData: AlertData, uri: String, source: Int): Intent {
        // The repository gets the final say, and its returned intent, not the local one, is what
        // is used.
        val repository = Alerting.requireInstance().repository

        val intent = Intent(Intent.ACTION_VIEW)
        // Restricting the package keeps resolution of the view intent inside this app.
        intent.`package` = context.packageName
        intent.data = Uri.parse(uri)
        // NEW_TASK is required to start an activity from the application context; CLEAR_TASK
        // replaces any existing task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        return repository.prepareIntent(intent, alertData, uri, AlertData.typeToString(source))
    }

    /**
     * Create the deep linking forwarding intent
     */
    open fun createForwardIntent(alertData: AlertData, action: String?, source: Int, className: Class<*>): Intent {
        // Explicit component plus the callback action string; the alert, action and source string
        // travel as extras.
        val intent = Intent(context, className)

        // Add new extra
        intent.`package` = context.packageName
        intent.action = "com.dalrera.services.alerting.ALERT_CALLBACK"
        AlertIntents.putAlertExtras(
            intent,
            alertData,
            action,
            AlertData.typeToString(source)
        )
        return intent
    }

    companion object {
        private const val NOTIFICATION_ICON_DEF =
            "com.dalrera.android.services.alerting.ui.notification.default_icon"
        private const val NOTIFICATION_ACCENT_COLOR_DEF =
            "com.dalrera.android.services.alerting.ui.notification.default_color"
        private const val NOTIFICATION_LARGE_ICON_DEF =
            "com.dalrera.android.services.alerting.ui.notification.default_large_icon"

        /**
         * A missing package yields an empty Bundle. A manifest that declares no meta-data also
         * yields an empty Bundle.
         */
        private fun loadMetaData(context: Context): Bundle {
            return try {
                val pm = context.packageManager
                // GET_META_DATA is needed for metaData to be filled in.
                val appInfo = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                appInfo.metaData ?: Bundle()
            } catch (e: PackageManager.NameNotFoundException) {
                Bundle()
            }
        }

        @DrawableRes
        @Keep
        private fun iconFromMeta(context: Context): Int {
            return loadMetaData(context).getInt(NOTIFICATION_ICON_DEF, 0)
        }

        @ColorInt
        @Keep
        private fun colorFromMeta(context: Context): Int {
            // The meta-data value is a color resource id, resolved through its ColorStateList
            // default color, so both plain colors and selectors work; 0 means no color.
            val color = loadMetaData(context).getInt(NOTIFICATION_ACCENT_COLOR_DEF, 0)
            return if (color != 0) {
                AppCompatResources.getColorStateList(context, color).defaultColor
            } else {
                0
            }
        }

        @DrawableRes
        @Keep
        private fun largeIconFromMeta(context: Context): Int {
            return loadMetaData(context).getInt(NOTIFICATION_LARGE_ICON_DEF, 0)
        }

        /**
         * Compute request code so that each notification field gets its own pending intent
         */
        fun computeRequestCode(alertData: AlertData, type: String?, uri: String?): Int {
            // Combines type, uri and id with the usual 31-multiplier hash, wrapping on Int
            // overflow: result = 31*(31*(31+h(type))+h(uri))+h(id). The same alert and target
            // always give the same code; a different uri gives a different one.
            var result = 1
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (uri?.hashCode() ?: 0)
            // A null id contributes 0.
            result = 31 * result + (if (alertData.id != null) (alertData.id?.hashCode() ?: 0) else 0)
            return result
        }

        private const val REMOTE_MESSAGE_COLLAPSE_KEY_DEF = "do_not_collapse"

        private const val NOTIFICATION_ID_ALERT = 123456

        private val LOGGER = org.slf4j.LoggerFactory.getLogger(AlertHandlerUi::class.java)
    }
}
