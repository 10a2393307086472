/*
 * Holds one stream's drm, format and url as an immutable value that compares and hashes on all
 * three strings. It can travel between Android components as a Parcelable, written and rebuilt in
 * a fixed field order.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

class Gen8Stream(
    val drm: String,
    val format: String,
    val url: String
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Gen8Stream) return false

        if (drm != other.drm) return false
        if (format != other.format) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = drm.hashCode()
        result = 31 * result + format.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "Gen8Stream(drm=$drm, format=$format, url=$url)"
    }

    /**
     * The strings are written in constructor order, drm, format, url, and createFromParcel must
     * read them back in exactly that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(drm)
        parcel.writeString(format)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<Gen8Stream> {
        override fun createFromParcel(parcel: Parcel): Gen8Stream {
            // Each readString is asserted non-null with !!, so a parcel whose slot holds a null
            // string throws instead of building a stream.
            return Gen8Stream(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Gen8Stream?> {
            return arrayOfNulls(size)
        }
    }

}
