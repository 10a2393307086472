/*
 * Moves a notification's integer code and two strings through an Android Parcel. Writing and
 * reading use the same fixed order, which must stay in step. The CREATOR rebuilds instances
 * through the protected parcel constructor.
 */
package auth3

import android.os.Parcel
import android.os.Parcelable
import app.error.StringUtils

/**
 * Parcelable data for a notification: a [code], a [value] and the [notification] it refers to.
 */
open class NotificationPayload(val code: Int, val value: String, val notification: String) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Returns empty text, so printed output never shows the payload's fields.
     */
    override fun toString(): String = ""

    /**
     * The order code, value, notification must match the reads in the parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(value)
        dest.writeString(notification)
    }

    /**
     * readString can return null while both fields are non-null, so each read goes through
     * nullToEmpty.
     */
    protected constructor(parcel: Parcel) : this(parcel.readInt(), StringUtils.nullToEmpty(parcel.readString()), StringUtils.nullToEmpty(parcel.readString()))

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android looks up by name when
        // unparcelling.
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationPayload> {

            override fun createFromParcel(source: Parcel): NotificationPayload {
                return NotificationPayload(source)
            }

            override fun newArray(size: Int): Array<NotificationPayload?> {
                return arrayOfNulls(size)
            }
        }
    }
}
