/*
 * Parcelable list of live streams together with start and end timestamps. The list is flattened as
 * a count followed by each stream's own fields, then the two timestamps; an empty list writes just
 * the count 0.
 */
package app.channel

import android.os.Parcel
import android.os.Parcelable

data class RestartStreams(
    var streams: List<LiveStream>,
    val startTs: Long,
    val endTs: Long,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestartStreams> = RestartStreamsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Local copy of the var so the count and the loop see the same list even if streams is
        // reassigned.
        val streams = streams
        dest.writeInt(streams.size)
        for (stream in streams) {
            // Written inline with no null marker or class name, so the reader must call
            // LiveStream.CREATOR directly at this position.
            stream.writeToParcel(dest, flags)
        }
        dest.writeLong(startTs)
        dest.writeLong(endTs)
    }

    class RestartStreamsCreator : Parcelable.Creator<RestartStreams> {

        override fun createFromParcel(source: Parcel): RestartStreams {
            val count = source.readInt()
            val streams = ArrayList<LiveStream>(count)
            for (index in 0 until count) {
                streams.add(LiveStream.CREATOR.createFromParcel(source))
            }
            return RestartStreams(
                streams,
                source.readLong(),
                source.readLong()
            )
        }

        override fun newArray(size: Int): Array<RestartStreams?> = arrayOfNulls<RestartStreams>(size)
    }
}
