/*
 * Parcelable image reference with a type and url, written and read as two strings.
 */
package app.channel

import android.os.Parcel
import android.os.Parcelable

data class LiveImage(
    var type: String,
    var url: String,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveImage> = ImageCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(url)
    }

    class ImageCreator : Parcelable.Creator<LiveImage> {
        /**
         * Reads type then url, matching the order writeToParcel writes them; a null string in the
         * parcel makes the !! throw.
         */
        override fun createFromParcel(source: Parcel): LiveImage = LiveImage(source.readString()!!,  source.readString()!!)
        override fun newArray(size: Int): Array<LiveImage?> = arrayOfNulls<LiveImage>(size)
    }
}
