/*
 * Parcelable description of one playable live stream: DRM, format and url, plus optional bitrate,
 * definition and CAS details. writeToParcel and StreamCreator must keep the same field order and
 * encodings, because the parcel carries no field names.
 */
package app.channel

import android.os.Parcel
import android.os.Parcelable

data class LiveStream(
    val drm: String,
    val format: String,
    val url: String,
    val bitrate: Int?,
    val definition: String?,
    val casId: String?,
    val casProvider: String?,
    val casServiceId: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveStream> = StreamCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(drm)
        dest.writeString(format)
        dest.writeString(url)
        // presence flag, then the value when present
        if (bitrate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(bitrate)
        }
        // The nullable strings follow in declaration order; writeString takes null directly, so
        // they need no flag.
        dest.writeString(definition)
        dest.writeString(casId)
        dest.writeString(casProvider)
        dest.writeString(casServiceId)
    }

    class StreamCreator : Parcelable.Creator<LiveStream> {
        /**
         * For bitrate, a 0 flag means null and the value is not read; otherwise the next int is
         * the bitrate, so a bitrate of 0 arrives as 1 then 0.
         */
        override fun createFromParcel(source: Parcel): LiveStream = LiveStream(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            if (source.readInt() == 0) null else source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )
        override fun newArray(size: Int): Array<LiveStream?> = arrayOfNulls<LiveStream>(size)
    }
}
