/*
 * Describes an image by url and format plus an optional withTitle flag, usable both as a
 * Parcelable and through Java serialization. Its properties are var, so equals and hashCode follow
 * the current values. Changing a field of an instance already stored in a hash set or map changes
 * its hash.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Image(
    var url: String,
    var format: String,
    var withTitle: Boolean? = null
):Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Image) return false

        if (url != other.url) return false
        if (format != other.format) return false
        if (withTitle != other.withTitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + format.hashCode()
        // A null withTitle contributes 0, keeping the hash defined for the optional flag.
        result = 31 * result + (withTitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Image(url=$url, format=$format, withTitle=$withTitle)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(format)
        // presence flag, followed by the value when present
        withTitle?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            // The first int read is the presence flag written by writeToParcel: 0 gives null, and
            // otherwise a second int follows where 0 means false. For example, a written true
            // becomes 1 then 1 and reads back as true.
            return Image(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }

}
