/*
 * Holds a token string and its type as a Parcelable value, compared and hashed on both fields. The
 * Parcel constructor maps null reads to empty strings, and CREATOR rebuilds instances through it.
 */
package app.auth4

import android.os.Parcel
import android.os.Parcelable
import app.error.StringUtils

open class AuthToken(
        @JvmField val token: String,
        private val type: String
) : Parcelable {

    constructor(parcel: Parcel) : this(StringUtils.nullToEmpty(parcel.readString()), StringUtils.nullToEmpty(parcel.readString()))

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AuthToken) return false

        return token == other.token && type == other.type
    }

    override fun hashCode(): Int {
        return token.hashCode() * 31 + type.hashCode()
    }

    override fun toString(): String {
        return ""
    }

    /*
     * Parcelable Implementation
     */

    override fun describeContents() = 0

    /**
     * Token must be written before type, because the Parcel constructor reads them back in that
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(token)
        dest.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthToken> = object : Parcelable.Creator<AuthToken> {

            override fun createFromParcel(source: Parcel): AuthToken = AuthToken(source)

            override fun newArray(size: Int) = arrayOfNulls<AuthToken>(size)
        }
    }
}
