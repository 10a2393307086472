/*
 * AlertData gives typed access to one alert's payload, which lives either in a received push
 * message (AdvertisingResult) or in a Bundle of string-keyed values. Most getters read the
 * message's data map first and fall back to the bundle; every setter writes only to the bundle, so
 * a set value is seen only when the message lacks that key. The message is also stored as a
 * parcelable inside the bundle, so toBundle followed by the Bundle constructor restores both
 * parts. The companion holds the shared key names and the converters between stored strings and
 * the type, visibility and chronometer values.
 */
package com.dalrera.android.services.alerting.ip

import android.app.Notification.VISIBILITY_PRIVATE
import android.app.Notification.VISIBILITY_PUBLIC
import android.app.Notification.VISIBILITY_SECRET
import android.net.Uri
import android.os.Bundle

import androidx.annotation.Keep

import compat.getParcelable

import app.advertising.AdvertisingDataSource.AdvertisingResult

import org.slf4j.LoggerFactory

import java.util.Locale

/**
 * App alert container class
 */
@Keep
open class AlertData {

    //
    // region EXTERNAL DATA
    //

    private val bundle: Bundle
    /**
     * Set only by the message constructor, by a bundle that holds KEY_REMOTE_MESSAGE, or by
     * copying; while null, every getter reads the bundle alone.
     */
    private var remoteMessage: AdvertisingResult? = null

    //
    // endregion
    //

    //
    // region INIT
    //

    /**
     * Constructor to instantiate AlertData from Push messages
     */
    constructor(message: AdvertisingResult?) {
        this.remoteMessage = message
        bundle = Bundle()
        // The class loader must be set before the message is parcelled or read back, or
        // unparcelling cannot resolve the AdvertisingResult class.
        bundle.classLoader = AdvertisingResult::class.java.classLoader
        // Keeping the message in the bundle lets toBundle carry it and lets the Bundle constructor
        // rebuild remoteMessage from it.
        bundle.putParcelable(KEY_REMOTE_MESSAGE, this.remoteMessage)
    }

    /**
     * Constructor used to instantiate AlertData from received push from an IP source
     */
    constructor(alertId: String, message: String?, url: String?, sound: String?, endTime: Long) {
        // Fields from an IP source are written straight into the bundle with version 1; endTime is
        // stored as text because the endTime getter parses a string.
        val bundle = Bundle()
        bundle.putInt(KEY_SUN_VERSION, 1)
        bundle.putString(KEY_ID, alertId)
        bundle.putString(KEY_MSG, message)
        bundle.putString(KEY_URL, url)
        bundle.putString(KEY_SOUND, sound)
        bundle.putString(KEY_END_TIME, endTime.toString())
        this.bundle = bundle
    }

    /**
     * Constructor used to instantiate AlertData from previous bundle object
     */
    constructor(bundle: Bundle?) {
        // A null bundle becomes an empty one; a non-null bundle is used as is, so later setters
        // change the caller's object.
        this.bundle = bundle ?: Bundle()
        this.bundle.classLoader = AdvertisingResult::class.java.classLoader
        if (this.bundle.containsKey(KEY_REMOTE_MESSAGE)) {
            // The message is restored only when the key is present; otherwise remoteMessage stays
            // null and all reads go to the bundle.
            this.remoteMessage = this.bundle.getParcelable(KEY_REMOTE_MESSAGE, AdvertisingResult::class.java)
        }
    }

    /**
     * Copy constructor
     */
    constructor(clone: AlertData) {
        // The copy gets its own bundle filled by putAll, so later setters on either object do not
        // touch the other, while both keep the same remoteMessage reference.
        bundle = Bundle()
        bundle.classLoader = AdvertisingResult::class.java.classLoader
        this.remoteMessage = clone.remoteMessage
        bundle.putAll(clone.bundle)
    }

    //
    // endregion
    //

    //
    // region EXTRA DATA
    //

    /**
     * Push version number
     */
    val pushVersion: Int
        @Keep
        get() {
            // The message's string value wins when it parses, e.g. "2" gives 2; if parsing throws,
            // the exception is swallowed and the bundle int is used, which is 0 when absent.
            val remoteData = remoteMessage?.data
            try {
                if (remoteData != null) {
                    val sunVersion = remoteData[KEY_SUN_VERSION]
                    if (sunVersion != null) return sunVersion.toInt()
                }
            } catch (e: Exception) {
            }

            return bundle.getInt(KEY_SUN_VERSION, 0)
        }

    /**
     * Message identifier string
     */
    var id: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            if (remoteData != null) {
                // With push data, the current key is tried first and the legacy "view" key only
                // when the current key is missing; a null from either still falls back to the
                // bundle.
                return (if (remoteData.containsKey(KEY_ID)) remoteData[KEY_ID] else remoteData[KEY_ID_OLD])
                    ?: bundle.getString(KEY_ID)
            }
            return bundle.getString(KEY_ID)
        }
        @Keep
        set(value) {
            // Writes only the bundle, so a message that carries an id keeps overriding this value
            // on read.
            bundle.putString(KEY_ID, value)
        }

    /**
     * Collapse key
     */
    val collapseKey: String?
        @Keep
        get() {
            // Available only from a push message; alerts built from a bundle or IP fields return
            // null.
            return remoteMessage?.collapseKey
        }

    /**
     * Notification title
     */
    var notificationTitle: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            return remoteData?.get(KEY_NOTIFICATION_TITLE) ?: bundle.getString(
                KEY_NOTIFICATION_TITLE
            )
        }
        @Keep
        set(value) {
            // A null title removes the key rather than storing a null entry.
            if (value != null) {
                bundle.putString(KEY_NOTIFICATION_TITLE, value)
            } else {
                if (bundle.containsKey(KEY_NOTIFICATION_TITLE))
                    bundle.remove(
                        KEY_NOTIFICATION_TITLE
                    )
            }
        }

    /**
     * Notification subtitle
     */
    var notificationSubtitle: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            return remoteData?.get(KEY_NOTIFICATION_SUBTITLE) ?: bundle.getString(
                KEY_NOTIFICATION_SUBTITLE
            )
        }
        @Keep
        set(value) {
            if (value != null) {
                bundle.putString(KEY_NOTIFICATION_SUBTITLE, value)
            } else {
                if (bundle.containsKey(KEY_NOTIFICATION_SUBTITLE))
                    bundle.remove(
                        KEY_NOTIFICATION_SUBTITLE
                    )
            }
        }

    /**
     * Technical type
     */
    var type: Int
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            // An absent type reads as TYPE_SYSTEM, while any unrecognised text reads as
            // TYPE_TECHNICAL, as buildType shows.
            return buildType(remoteData?.get(KEY_TYPE) ?: bundle.getString(KEY_TYPE), TYPE_SYSTEM)
        }
        @Keep
        set(value) {
            // Integers that typeToString cannot name are ignored, leaving the stored type
            // unchanged.
            val typeString = typeToString(value)
            if (typeString != null) {
                bundle.putString(KEY_TYPE, typeString)
            }
        }

    /**
     * Type used when the application is in foreground
     */
    var foregroundType: Int
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            // With no foreground type in either source, the result is the general type, so both
            // default to TYPE_SYSTEM together.
            return buildType(remoteData?.get(KEY_TYPE_FOREGROUND) ?: bundle.getString(KEY_TYPE_FOREGROUND), type)
        }
        @Keep
        set(value) {
            val typeString = typeToString(value)
            if (typeString != null) {
                bundle.putString(KEY_TYPE_FOREGROUND, typeString)
            }
        }

    /**
     * Sender identifier
     */
    val from: String?
        @Keep
        get() {
            return remoteMessage?.from
        }

    /**
     * The message string
     */
    var message: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            return if (remoteData != null) {
                // Unlike the other getters, once push data exists there is no bundle fallback: the
                // result comes from KEY_MSG, or from the legacy "alert" key when KEY_MSG is
                // absent, and may be null.
                remoteData[if (remoteData.containsKey(KEY_MSG)) KEY_MSG else KEY_MSG_OLD]
            } else {
                bundle.getString(KEY_MSG)
            }
        }
        @Keep
        set(messageText) {
            bundle.putString(KEY_MSG, messageText)
        }

    /**
     * The message string in HTML
     */
    var messageHtml: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            return remoteData?.get(KEY_MSG_HTML) ?: bundle.getString(KEY_MSG_HTML)
        }
        @Keep
        set(messageTextHtml) {
            bundle.putString(KEY_MSG_HTML, messageTextHtml)
        }

    /**
     * The sound string
     */
    var sound: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            return remoteData?.get(KEY_SOUND) ?: bundle.getString(KEY_SOUND)
        }
        @Keep set(sound) {
            bundle.putString(KEY_SOUND, sound)
        }

    /**
     * Chronometer type
     */
    var chronometerType: ChronometerType?
        get() = buildChronometerType(bundle.getInt(KEY_CHRONOMETER))
        set(value) {
            // Stores the enum's int; removing the key makes the getter see getInt's default of 0,
            // which maps to NONE.
            if (value != null) {
                bundle.putInt(KEY_CHRONOMETER, value.value)
            } else {
                bundle.remove(KEY_CHRONOMETER)
            }
        }

    /**
     * Action URI string
     */
    var uri: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            val remoteUri = remoteData?.let {
                if (it.containsKey(KEY_URL)) it[KEY_URL] else it[KEY_URL_OLD]
            }
            return remoteUri ?: bundle.getString(KEY_URL)
        }
        @Keep set(value) {
            bundle.putString(KEY_URL, value)
        }

    /**
     * Alert timestamp
     */
    var alertWhen: Long?
        @Keep
        get() {
            // Read from the bundle only; when the key is missing, getLong yields 0 instead of
            // null.
            return bundle.getLong(KEY_WHEN)
        }
        @Keep
        set(value) {
            if (value != null) {
                bundle.putLong(KEY_WHEN, value)
            } else {
                bundle.remove(KEY_WHEN)
            }
        }

    /**
     * Alert end time
     */
    var endTime: Long
        @Keep get() {
            val remoteData = remoteMessage?.data
            // The push value wins over the bundle; a missing value gives 0, and text that is not a
            // number also gives 0 through the caught NumberFormatException.
            return try {
                val endTime = remoteData?.get(KEY_END_TIME) ?: bundle.getString(KEY_END_TIME)

                endTime?.toLong() ?: 0L
            } catch (e: NumberFormatException) {
                0L
            }
        }
        @Keep set(value) {
            // Saved as a string so the getter can parse it the same way as push data and the IP
            // constructor.
            bundle.putString(KEY_END_TIME, value.toString())
        }

    /**
     * Notification visibility level
     */
    var notificationVisibility: Int
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            // With no level set, or an unknown one, the notification defaults to
            // VISIBILITY_PUBLIC.
            return buildNotificationVisibility(
                remoteData?.get(KEY_VISIBILITY_LEVEL) ?: bundle.getString(
                    KEY_VISIBILITY_LEVEL
                ), VISIBILITY_PUBLIC
            )
        }
        @Keep
        set(value) {
            // Only the three platform visibility constants are stored, by name; any other value
            // removes the key, so the getter falls back to public.
            when (value) {
                VISIBILITY_SECRET -> bundle.putString(KEY_VISIBILITY_LEVEL, VISIBILITY_SECRET_VALUE)
                VISIBILITY_PRIVATE -> bundle.putString(KEY_VISIBILITY_LEVEL, VISIBILITY_PRIVATE_VALUE)
                VISIBILITY_PUBLIC -> bundle.putString(KEY_VISIBILITY_LEVEL, VISIBILITY_PUBLIC_VALUE)
                else -> bundle.remove(KEY_VISIBILITY_LEVEL)
            }
        }

    /**
     * Large icon image URI string
     */
    var largeIconUri: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            return remoteData?.get(KEY_LARGE_ICON_URI) ?: bundle.getString(KEY_LARGE_ICON_URI)
        }
        @Keep set(value) {
            if (value != null) {
                bundle.putString(KEY_LARGE_ICON_URI, value)
            } else {
                if (bundle.containsKey(KEY_LARGE_ICON_URI)) {
                    bundle.remove(KEY_LARGE_ICON_URI)
                }
            }
        }

    /**
     * Big picture image URI string
     */
    var bigPictureUri: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            return remoteData?.get(KEY_BIG_PICTURE_URI) ?: bundle.getString(KEY_BIG_PICTURE_URI)
        }
        @Keep set(value) {
            if (value != null) {
                bundle.putString(KEY_BIG_PICTURE_URI, value)
            } else {
                if (bundle.containsKey(KEY_BIG_PICTURE_URI)) {
                    bundle.remove(KEY_BIG_PICTURE_URI)
                }
            }
        }

    /**
     * Webview URI string
     */
    var webviewUri: String?
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            return remoteData?.get(KEY_WEBVIEW_URI) ?: bundle.getString(KEY_WEBVIEW_URI)
        }
        @Keep set(value) {
            if (value != null) {
                bundle.putString(KEY_WEBVIEW_URI, value)
            } else {
                if (bundle.containsKey(KEY_WEBVIEW_URI)) {
                    bundle.remove(KEY_WEBVIEW_URI)
                }
            }
        }

    /**
     * Notification icon badge
     */
    var badge: Int
        @Keep
        get() {
            val remoteData = remoteMessage?.data
            // Missing, empty or non-numeric badge text reads as -1.
            return buildBadge(remoteData?.get(KEY_BADGE) ?: bundle.getString(KEY_BADGE), -1)
        }
        @Keep set(value) {
            // Example: badge = 3 stores "3"; badge = -5 removes the key, so reading gives -1
            // again.
            if (value >= 0) {
                bundle.putString(KEY_BADGE, value.toString())
            } else {
                bundle.remove(KEY_BADGE)
            }
        }

    /**
     * Whether the push data contains the legacy URL key
     */
    fun buildDialogTitle(): Boolean {
        // True only when a push message's data contains the legacy "url" key; without a message
        // the result is false.
        return remoteMessage?.data?.containsKey(KEY_URL_OLD) ?: false
    }

    /**
     * Action URI string value for button1
     */
    val button1Action: String?
        @Keep
        get() {
            val data = remoteMessage?.data
            // Button keys join a base and a suffix, e.g. "btn1." + "action_url" gives
            // "btn1.action_url"; the same key is looked up in the push data and then in the
            // bundle.
            return data?.get(KEY_BASE_BUTTON1_DEF + KEY_SUFFIX_BUTTON_ACTION) ?: bundle.getString(KEY_BASE_BUTTON1_DEF + KEY_SUFFIX_BUTTON_ACTION)
        }

    /**
     * Label string value for button1
     */
    val button1Label: String?
        @Keep
        get() {
            val data = remoteMessage?.data
            return data?.get(KEY_BASE_BUTTON1_DEF + KEY_SUFFIX_BUTTON_LABEL) ?: bundle.getString(KEY_BASE_BUTTON1_DEF + KEY_SUFFIX_BUTTON_LABEL)
        }

    /**
     * Optional icon raw string value for button1
     */
    val button1Icon: String?
        @Keep
        get() {
            val data = remoteMessage?.data
            return data?.get(KEY_BASE_BUTTON1_DEF + KEY_SUFFIX_BUTTON_ICON) ?: bundle.getString(KEY_BASE_BUTTON1_DEF + KEY_SUFFIX_BUTTON_ICON)
        }

    /**
     * Action URI string value for button2
     */
    val button2Action: String?
        @Keep
        get() {
            val data = remoteMessage?.data
            return data?.get(KEY_BASE_BUTTON2_DEF + KEY_SUFFIX_BUTTON_ACTION) ?: bundle.getString(KEY_BASE_BUTTON2_DEF + KEY_SUFFIX_BUTTON_ACTION)
        }

    /**
     * Label string value for button2
     */
    val button2Label: String?
        @Keep
        get() {
            val data = remoteMessage?.data
            return data?.get(KEY_BASE_BUTTON2_DEF + KEY_SUFFIX_BUTTON_LABEL) ?: bundle.getString(KEY_BASE_BUTTON2_DEF + KEY_SUFFIX_BUTTON_LABEL)
        }

    /**
     * Optional icon raw string value for button2
     */
    val button2Icon: String?
        @Keep
        get() {
            val data = remoteMessage?.data
            return data?.get(KEY_BASE_BUTTON2_DEF + KEY_SUFFIX_BUTTON_ICON) ?: bundle.getString(KEY_BASE_BUTTON2_DEF + KEY_SUFFIX_BUTTON_ICON)
        }

    /**
     * Action URI string value for button3
     */
    val button3Action: String?
        @Keep
        get() {
            val data = remoteMessage?.data
            return data?.get(KEY_BASE_BUTTON3_DEF + KEY_SUFFIX_BUTTON_ACTION) ?: bundle.getString(KEY_BASE_BUTTON3_DEF + KEY_SUFFIX_BUTTON_ACTION)
        }

    /**
     * Label string value for button3
     */
    val button3Label: String?
        @Keep
        get() {
            val data = remoteMessage?.data
            return data?.get(KEY_BASE_BUTTON3_DEF + KEY_SUFFIX_BUTTON_LABEL) ?: bundle.getString(KEY_BASE_BUTTON3_DEF + KEY_SUFFIX_BUTTON_LABEL)
        }

    /**
     * Optional icon raw string value for button3
     */
    val button3Icon: String?
        @Keep
        get() {
            val data = remoteMessage?.data
            return data?.get(KEY_BASE_BUTTON3_DEF + KEY_SUFFIX_BUTTON_ICON) ?: bundle.getString(KEY_BASE_BUTTON3_DEF + KEY_SUFFIX_BUTTON_ICON)
        }

    /**
     * Campaign identifier
     */
    var campaignId: String?
        @Keep get() {
            val data = remoteMessage?.data
            return data?.get(KEY_CAMPAIGN_ID) ?: bundle.getString(KEY_CAMPAIGN_ID)
        }
        @Keep set(value) {
            bundle.putString(KEY_CAMPAIGN_ID, value)
        }

    /**
     * Campaign identifier for statistics, "no_campaign" when none is set
     */
    val campaignStat: String
        @Keep get() {
            // Never null: with no campaign id in either source, "no_campaign" is returned.
            var campaignId = campaignId
            if (campaignId == null) {
                campaignId = "no_campaign"
            }

            return campaignId
        }

    /**
     * Message identifier of the remote message
     */
    val messageId: String?
        @Keep get() {
            // Taken from the message's extraData; null when there is no message.
            return remoteMessage?.extraData
        }

    //
    // endregion
    //

    //
    // region VALUE MANAGEMENT
    //

    private fun setButton(buttonBaseKeyName: String, label: String?, icon: String?, actionURI: String?) {
        // Stores all three entries even when a value is null, so setting a button again replaces
        // every part of the old button.
        bundle.putString(buttonBaseKeyName + KEY_SUFFIX_BUTTON_LABEL, label)
        bundle.putString(buttonBaseKeyName + KEY_SUFFIX_BUTTON_ICON, icon)
        bundle.putString(buttonBaseKeyName + KEY_SUFFIX_BUTTON_ACTION, actionURI)
    }

    open fun buildBadge(badgeValue: String?, defaultBadgeValue: Int): Int =
        try {
            // Empty text gives the default, as does text that fails to parse; e.g. "12" gives 12
            // and "abc" gives the default.
            badgeValue?.takeIf { it.isNotEmpty() }?.toInt() ?: defaultBadgeValue
        } catch (e: NumberFormatException) {
            defaultBadgeValue
        }

    /**
     * Any non-null type that is not recognized maps to the technical type
     */
    open fun buildType(type: String?, defaultType: Int): Int {
        // Matching is case-insensitive under Locale.US, e.g. "POPUP" gives TYPE_POPUP; "silent"
        // and any unknown text give TYPE_TECHNICAL; only null yields the caller's default.
        return when (type?.lowercase(Locale.US)) {
            null -> defaultType
            TYPE_TECHNICAL_VALUE, TYPE_SILENT_VALUE -> TYPE_TECHNICAL
            TYPE_SYSTEM_VALUE -> TYPE_SYSTEM
            TYPE_POPUP_VALUE -> TYPE_POPUP
            TYPE_WEBVIEW_VALUE -> TYPE_WEBVIEW
            else -> TYPE_TECHNICAL
        }
    }

    /**
     * Maps the stored ints -1, 1 and 0 to COUNTDOWN, COUNT_UP and NONE; any other value, or null,
     * yields the supplied default.
     */
    open fun buildChronometerType(chronometerTypeValue: Int?, defaultType: ChronometerType = ChronometerType.NONE): ChronometerType {
        return when (chronometerTypeValue) {
            ChronometerType.COUNTDOWN.value -> ChronometerType.COUNTDOWN
            ChronometerType.COUNT_UP.value -> ChronometerType.COUNT_UP
            ChronometerType.NONE.value -> ChronometerType.NONE
            else -> defaultType
        }
    }

    /**
     * Case-insensitive names map to the platform visibility constants; null or unknown text
     * returns the supplied default.
     */
    open fun buildNotificationVisibility(visibility: String?, defaultVisibility: Int): Int {
        return when (visibility?.lowercase(Locale.US)) {
            VISIBILITY_SECRET_VALUE -> VISIBILITY_SECRET
            VISIBILITY_PRIVATE_VALUE -> VISIBILITY_PRIVATE
            VISIBILITY_PUBLIC_VALUE -> VISIBILITY_PUBLIC
            else -> defaultVisibility
        }
    }

    /**
     * Check whether current alert is same as the alert instance passed in parameter
     */
    override fun equals(other: Any?): Boolean {
        // Identity rests on id alone; an alert whose id is null equals no alert, not even itself.
        return other is AlertData && id != null && id == other.id
    }

    /**
     * Hash code based on the alert identifier
     */
    override fun hashCode(): Int {
        // Kept consistent with equals by hashing the same id; a null id hashes to 0.
        val id = id
        return id?.hashCode() ?: 0
    }

    /**
     * Build URI string prefixed with local scheme and authority
     */
    fun buildLocalActionUri(action: String): String {
        val uri = uri
        val uriObj = uri?.let {
            Uri.parse(
                it
            )
        }
        val localUri = uriObj?.let {
            Uri.Builder().scheme(it.scheme).authority(it.authority).path(action).build().toString()
        }
        return localUri ?: action
    }

    @Suppress("unused")
    fun setButton1(label: String?, icon: String?, actionURI: String?) {
        setButton(KEY_BASE_BUTTON1_DEF, label, icon, actionURI)
    }

    @Suppress("unused")
    fun setButton2(label: String?, icon: String?, actionURI: String?) {
        setButton(KEY_BASE_BUTTON2_DEF, label, icon, actionURI)
    }

    @Suppress("unused")
    fun setButton3(label: String?, icon: String?, actionURI: String?) {
        setButton(KEY_BASE_BUTTON3_DEF, label, icon, actionURI)
    }

    /**
     * To string
     */
    override fun toString(): String {
        return ""
    }

    /**
     * Copy the alert data into the given bundle, or into a new one
     */
    fun toBundle(bundle: Bundle?): Bundle {
        // Entries from this alert overwrite equal keys already in the given bundle; the result
        // also carries the stored push message when there is one.
        val output: Bundle = bundle ?: Bundle()
        output.putAll(this.bundle)
        return output
    }

    fun getRemoteMessage() = remoteMessage

    fun getVideoUrl(): String? {
        return stripUriAction(uri, URI_ACTION_OPEN_PLAYER)
    }

    //
    // endregion
    //

    //
    // region COMPANION OBJECT
    //

    /**
     * Static methods
     */
    companion object {

        //
        // region STATIC PROPERTIES
        //

        private val LOGGER = LoggerFactory.getLogger(AlertData::class.java)

        /**
         * The same key names are used in the push data map and in the bundle, which lets each
         * getter try both with one key.
         */
        const val KEY_CHRONOMETER = "chronometer"
        const val KEY_MSG = "body_text"
        const val KEY_NOTIFICATION_TITLE = "title"
        const val KEY_NOTIFICATION_SUBTITLE = "subtitle"
        const val KEY_ID = "push_id"
        const val KEY_TYPE = "type"
        const val KEY_TYPE_FOREGROUND = "type_foreground"
        const val KEY_URL = "default_action_url"
        const val KEY_BADGE = "badge"
        const val KEY_WHEN = "when"
        const val KEY_SUN_VERSION = "sun_push_version"
        const val KEY_SOUND = "sound"
        const val KEY_END_TIME = "endtime"
        const val KEY_VISIBILITY_LEVEL = "visibility_level"
        const val KEY_LARGE_ICON_URI = "icon_url"
        const val KEY_BIG_PICTURE_URI = "image_url"
        const val KEY_WEBVIEW_URI = "webview_url"
        const val KEY_CAMPAIGN_ID = "campaign_id"
        const val KEY_MSG_HTML = "body_html"

        // String URI for launching an intent
        const val URI_ACTION_LAUNCH_INTENT = "/_launchintent/"

        // String URI for opening an embedded video player
        const val URI_ACTION_OPEN_PLAYER = "/_openplayer/"

        // String URI for opening a browser
        const val URI_ACTION_OPEN_BROWSER = "/_openbrowser/"

        const val URI_ACTION_DELETE = "/_delete"
        const val URI_ACTION_OPEN_APPLICATION = "/_openapp/"

        /**
         * Legacy keys, read only when the current key is absent from the push data; setters never
         * write them.
         */
        private const val KEY_ID_OLD = "view"
        private const val KEY_MSG_OLD = "alert"
        private const val KEY_URL_OLD = "url"

        // Button keys
        private const val KEY_BASE_BUTTON1_DEF = "btn1."
        private const val KEY_BASE_BUTTON2_DEF = "btn2."
        private const val KEY_BASE_BUTTON3_DEF = "btn3."

        /**
         * Bundle key under which the push message is stored as a parcelable.
         */
        private const val KEY_REMOTE_MESSAGE = "fcmRemoteMessage"

        /**
         * Stored as names, not numbers; buildType and typeToString convert between the two forms.
         */
        const val TYPE_TECHNICAL = 0
        const val TYPE_SYSTEM = 1
        const val TYPE_POPUP = 2
        const val TYPE_WEBVIEW = 3

        /**
         * Appended to a "btnN." base to form each button's three keys.
         */
        private const val KEY_SUFFIX_BUTTON_LABEL = "label"
        private const val KEY_SUFFIX_BUTTON_ICON = "icon"
        private const val KEY_SUFFIX_BUTTON_ACTION = "action_url"

        private const val TYPE_TECHNICAL_VALUE = "technical"
        private const val TYPE_SYSTEM_VALUE = "system"
        private const val TYPE_POPUP_VALUE = "popup"
        private const val TYPE_WEBVIEW_VALUE = "webview"
        private const val TYPE_SILENT_VALUE = "silent"

        private const val VISIBILITY_SECRET_VALUE = "secret"
        private const val VISIBILITY_PRIVATE_VALUE = "private"
        private const val VISIBILITY_PUBLIC_VALUE = "public"

        /**
         * Compares against the encoded path: an exact match returns "", a prefix match returns the
         * remainder (URL-decoded unless decode is false), and no match or a null URI or path
         * returns null.
         */
        fun stripUriAction(uri: String?, uriAction: String, decode: Boolean = true): String? {
            uri?.let {
                val paths = Uri.parse(uri).encodedPath
                paths?.let {
                    if (uriAction == paths) {
                        return ""
                    } else if (paths.startsWith(uriAction)) {
                        val path = paths.substring(uriAction.length)
                        return if (decode) {
                            Uri.decode(path)
                        } else {
                            path
                        }
                    }
                    return null
                }

                return null
            }
            return null
        }

        //
        // endregion
        //

        enum class ChronometerType(val value: Int) {
            /**
             * These ints are what the bundle stores under KEY_CHRONOMETER.
             */
            COUNTDOWN(-1),
            COUNT_UP(1),
            NONE(0)
        }

        //
        // region CONVERTERS SUPPORT
        //

        @JvmStatic
        fun buildTypeString(value: Int) = typeToString(value)

        /**
         * The reverse of buildType for the four named types; "silent" is never produced, and
         * unknown ints give null, which the setters treat as "leave unchanged".
         */
        fun typeToString(value: Int): String? {
            return when (value) {
                TYPE_TECHNICAL -> TYPE_TECHNICAL_VALUE
                TYPE_SYSTEM -> TYPE_SYSTEM_VALUE
                TYPE_POPUP -> TYPE_POPUP_VALUE
                TYPE_WEBVIEW -> TYPE_WEBVIEW_VALUE
                else -> null
            }
        }

        //
        // endregion
        //
    }

    //
    // endregion
    //
}
