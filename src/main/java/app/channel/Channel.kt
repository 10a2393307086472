/*
 * Models a TV channel that can be sorted, compared and passed through a Parcel. Sorting uses
 * serviceId alone, while equality and hashing use five fields. writeToParcel and ChannelCreator
 * share one fixed field order. Booleans travel as 1 or 0, and each list travels as a count
 * followed by its elements.
 */
package app.channel

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class Channel(var id: String, var epgId: String, var serviceId: String, var isAccess: Boolean, var canCast: Boolean, var isUhd: Boolean,
              var isNpvr: Boolean, var npvrId: String?, var isAdult: Boolean,
              var isStartOver: Boolean, var startOverId: String?, val isTimeShift: Boolean, val timeShiftId: String?,
              var isSessionControlled: Boolean, var isStreamAvailable: Boolean, val title: String, val description: String?,
              var number: Int, var categories: MutableList<String>, val images: MutableList<LiveImage>, var replayCatalogId: String?,
              var liveStreams: ArrayList<LiveStream>, val isFast: Boolean, val regionCode: String?, val thirdPartyApplicationId: String?,
              val hasAffOnNpvr: Boolean, val hasAffOnTimeShift: Boolean, val hasAffOnStartOver: Boolean) : Parcelable, Comparable<Channel> {

    fun compareServiceId(otherChannel: Channel): Int {
        // compareValues puts null first. Here serviceId is non-null, so this is plain string
        // order: "10" sorts before "9".
        return compareValues(serviceId, otherChannel.serviceId)
    }

    override fun compareTo(other: Channel): Int {
        // Ordering looks only at serviceId, while equals also checks title and three flags. Two
        // channels can therefore compare as 0 and still be unequal, and a sorted set would keep
        // only one of them.
        return compareServiceId(other)
    }


    /**
     * Only serviceId, title, isAccess, isNpvr and isTimeShift count. Channels that differ only in
     * ids, streams, images or other flags are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val channel = other as Channel

        // TextUtils.equals compares content, so two different String instances with the same text
        // match.
        if (!TextUtils.equals(serviceId, channel.serviceId)) return false
        if (!TextUtils.equals(title, channel.title)) return false
        if (isAccess != channel.isAccess) return false
        if (isNpvr != channel.isNpvr) return false
        return isTimeShift == channel.isTimeShift
    }

    /**
     * Hashes the five fields equals compares, so equal channels hash alike.
     */
    override fun hashCode(): Int {
        var result = serviceId.hashCode()
        // Each step multiplies by 31 and adds the next field's hash, so the order of the fields
        // changes the result.
        result = 31 * result + title.hashCode()
        result = 31 * result + isAccess.hashCode()
        result = 31 * result + isNpvr.hashCode()
        result = 31 * result + isTimeShift.hashCode()
        return result
    }

    override fun toString(): String {
        return "Channel(id=$id, epgId=$epgId, serviceId=$serviceId, isAccess=$isAccess" +
                ", canCast=$canCast, isUhd=$isUhd, isNpvr=$isNpvr, npvrId=$npvrId, isAdult=$isAdult" +
                ", isStartOver=$isStartOver, startOverId=$startOverId, isTimeShift=$isTimeShift" +
                ", timeShiftId=$timeShiftId, isSessionControlled=$isSessionControlled" +
                ", isStreamAvailable=$isStreamAvailable, title=$title, description=$description" +
                ", number=$number, categories=$categories, images=$images, replayCatalogId=$replayCatalogId" +
                ", liveStreams=$liveStreams, isFast=$isFast, regionCode=$regionCode" +
                ", thirdPartyApplicationId=$thirdPartyApplicationId, hasAffOnNpvr=$hasAffOnNpvr" +
                ", hasAffOnTimeShift=$hasAffOnTimeShift, hasAffOnStartOver=$hasAffOnStartOver)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field is written in the exact order that ChannelCreator reads it. Adding, removing or
     * reordering a field here without matching it there shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(epgId)
        dest.writeString(serviceId)
        // A true value is stored as 1 and a false value as 0. The creator reads any nonzero value
        // back as true.
        dest.writeInt(if (isAccess) 1 else 0)
        dest.writeInt(if (canCast) 1 else 0)
        dest.writeInt(if (isUhd) 1 else 0)
        dest.writeInt(if (isNpvr) 1 else 0)
        dest.writeString(npvrId)
        dest.writeInt(if (isAdult) 1 else 0)
        dest.writeInt(if (isStartOver) 1 else 0)
        dest.writeString(startOverId)
        dest.writeInt(if (isTimeShift) 1 else 0)
        dest.writeString(timeShiftId)
        dest.writeInt(if (isSessionControlled) 1 else 0)
        dest.writeInt(if (isStreamAvailable) 1 else 0)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeInt(number)
        dest.writeStringList(categories)
        // The count comes first so the creator knows how many images to read. For example, two
        // images write 2 and then two image records.
        dest.writeInt(images.size)
        for (img in images) {
            img.writeToParcel(dest, flags)
        }
        dest.writeString(replayCatalogId)
        // The streams use the same count-then-elements layout as the images above.
        dest.writeInt(liveStreams.size)
        for (streams in liveStreams) {
            streams.writeToParcel(dest, flags)
        }
        dest.writeInt(if (isFast) 1 else 0)
        dest.writeString(regionCode)
        dest.writeString(thirdPartyApplicationId)
        dest.writeInt(if (hasAffOnNpvr) 1 else 0)
        dest.writeInt(if (hasAffOnTimeShift) 1 else 0)
        dest.writeInt(if (hasAffOnStartOver) 1 else 0)
    }

    private class ChannelCreator : Parcelable.Creator<Channel?> {
        override fun createFromParcel(parcel: Parcel): Channel? {
            // The fields marked !! (id, epgId, serviceId, title, categories) throw if the parcel
            // held null there. arrayOfNulls(n).mapTo only runs the element creator n times, in
            // sequence, so a count of 0 gives an empty list.
            return Channel(parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.createStringArrayList()!!,
                    arrayOfNulls<LiveImage>(parcel.readInt()).mapTo(ArrayList()){ LiveImage.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    arrayOfNulls<LiveStream>(parcel.readInt()).mapTo(ArrayList()){ LiveStream.CREATOR.createFromParcel(parcel) },
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = ChannelCreator() as Parcelable.Creator<Channel>
    }
}
