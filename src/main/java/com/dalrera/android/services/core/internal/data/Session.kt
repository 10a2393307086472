/*
 * Holds one session's data, marked with Gson annotations; dbId, rtTagsCount and tsInMillis are
 * marked not to be serialized. The start timestamp is stored twice, as a compact UTC string and as
 * epoch millis. The ts and tsInMillis setters each write both backing fields, so the two forms
 * stay in step.
 */
package com.dalrera.android.services.core.internal.data

import app.strings.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class Session {
    /**
     * Local database id
     */
    @Expose(serialize = false)
    var dbId: Long = 0

    /**
     * Number of rt tags referencing this session
     */
    @Expose(serialize = false)
    var rtTagsCount: Int = 0

    /**
     * Application information
     */
    @Expose
    @SerializedName("application")
    var application: Application? = null

    /**
     * OS information
     */
    @Expose
    @SerializedName("os")
    var os: Os? = null

    /**
     * Device information
     */
    @Expose
    @SerializedName("device")
    var device: Device? = null

    /**
     * Network information
     */
    @Expose
    @SerializedName("network")
    var network: Network? = null

    /**
     * ts <-> tsInMillis
     */
    @Expose
    @SerializedName("ts")
    private var tsValue: String? = null

    /**
     * Read back on deserialization but not written out, so only the string form reaches the
     * serialized output.
     */
    @Expose(serialize = false)
    @SerializedName("tsInMillis")
    private var tsInMillisValue: Long? = null

    var ts: String?
        get() = tsValue
        set(value) {
            // Setting ts parses the string with DateUtil.parseCompactUtc so tsInMillisValue
            // matches it; a null string clears both fields.
            tsInMillisValue = if (value != null) {
                DateUtil.parseCompactUtc(value)
            } else {
                null
            }
            tsValue = value
        }

    /**
     * The mirror of ts: setting millis formats them back into the compact UTC string, and null
     * clears both fields.
     */
    var tsInMillis: Long?
        get() = tsInMillisValue
        set(value) {
            tsInMillisValue = value
            tsValue = if (value != null) {
                DateUtil.formatCompactUtc(value)
            } else {
                null
            }
        }

    /**
     * the duration of the session in second
     */
    @Expose
    @SerializedName("duration")
    var durationInSecond: Int? = null

    /**
     * session type: foreground/background
     */
    @Expose
    @SerializedName("type")
    var type: String? = null

    /**
     * Falls back to the default identity-based form from Any.
     */
    override fun toString(): String {
        return super.toString()
    }

    /**
     * The values that type is expected to hold.
     */
    companion object {
        const val TYPE_VALUE_FOREGROUND = "foreground"
        const val TYPE_VALUE_BACKGROUND = "background"
    }
}
