package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import bb.DateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.slf4j.LoggerFactory
import java.io.Serializable
import java.util.GregorianCalendar

/**
 * Defines a business animation (Aka Marketing Tile, Marketing Campaign) display rule
 */
class DisplayRule : Serializable, Cloneable {

    /**
     * A missing version reads as 1.
     */
    @SerializedName("version")
    @Expose
    var version: Int? = null
    get() = field ?: 1

    @SerializedName("enabled")
    @Expose
    var enabled: Boolean = false

    @SerializedName("nbOfDisplay")
    @Expose
    var nbOfDisplay: Int = 0

    @SerializedName("launchIncrement")
    @Expose
    var launchIncrement: Int = 0

    @SerializedName("launchFirstIndex")
    @Expose
    var launchFirstIndex: Int = 0

    @SerializedName("startDate")
    @Expose
    var startDate: String? = null

    @SerializedName("endDate")
    @Expose
    var endDate: String? = null

    @SerializedName("deviceAndroidVersion")
    @Expose
    var deviceOsVersion: String? = null

    @SerializedName("lineProperties")
    @Expose
    var lineProperties: ArrayList<String>? = null

    @SerializedName("lineProfile")
    @Expose
    var lineProfile: LineProfile = LineProfile.LINE_PROFILE_ALL

    @SerializedName("loginBlackList")
    @Expose
    var loginBlackList: ArrayList<String>? = null

    @SerializedName("loginWhiteList")
    @Expose
    var loginWhiteList: ArrayList<String>? = null

    @SerializedName("screenName")
    @Expose
    var screenName: String? = null

    /**
     * Indicates the display rule is valid, e.g. enabled and validity dates are ok
     *
     * @return True if valid, false else
     */
    fun isValid(): Boolean {
        val valid = try {
            val startDateObj = DateUtils.parseDate(startDate, DateUtils.defaultDateFormat())
            val endDateObj = DateUtils.parseDate(endDate, DateUtils.defaultDateFormat())

            val now = GregorianCalendar().time
            // Both bounds must parse; a lone start or end date makes the rule invalid.
            if (startDateObj != null && endDateObj != null) {
                // Both bounds are inclusive, so a rule is shown on its start and end instants.
                now >= startDateObj && now <= endDateObj
            } else {
                false
            }
        } catch (e: Exception) {
            // dates that cannot be parsed do not invalidate the rule
            true
        }

        // Because && binds tighter than ||, this reads (enabled && no dates) || (enabled &&
        // valid); a disabled rule is never valid, and with only one date set it is valid only if
        // parsing throws.
        return enabled && (startDate == null && endDate == null) || (enabled && valid)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any? {
        return super.clone()
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger(DisplayRule::class.java)
    }

    /**
     * Gets the [String] form for a [DisplayRule]
     *
     * @return The [String] form, this method currently returns an empty string
     */
    override fun toString(): String {
        val builder = StringBuilder()

        return builder.toString()
    }

}
