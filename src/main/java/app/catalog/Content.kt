/*
 * Content is an immutable catalog item that can travel through an Android Parcel. writeToParcel
 * writes every field in a fixed order, and the Parcel constructor reads them back in exactly that
 * order, so a field added, removed or moved in one must change the same way in the other. Nullable
 * numbers and enums are written after an int flag, 0 for null and 1 for present. Lists of Image or
 * Gen8Stream are written after their size.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

data class Content(
    val id: String,
    val title: String,
    val universe: Universe?,
    val context: ContentType?,
    val type: String?,
    val images: List<Image>,
    val action: Destination?,
    val preferredImageRatio: String?,
    val storeId: String?,
    val channelId: String?,
    val beginDate: Long?,
    val watchingOffset: Long?,
    val language: String?,
    val duration: Long?,
    val shortDescription: String?,
    val longDescription: String?,
    val diffusionDate: Long?,
    val genres: List<String>,
    val seriesTitle: String?,
    val seasonTitle: String?,
    val seriesId: String?,
    val seasonId: String?,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val natures: List<String>,
    val trailers: List<Gen8Stream>,
    val accroche: String?,
    val availabilityEndDate: Long?,
    val bonusStreams: List<Gen8Stream>,
    val collectionType: String?,
    val groupId: String?,
    val seasonCollectionType: String?,
    val parentalRating: Int?,
    val isPromotion: Boolean
) : Parcelable {
    /**
     * Kotlin's String?.equals ignores case here and returns false for a null type, so "EPISODE"
     * gives true and null gives false. These body properties are not parcelled and not part of
     * equals; they are recomputed from type.
     */
    val isEpisode = type.equals("Episode", true)
    val isBonus = type.equals("Bonus", true)

    /**
     * For each size-prefixed list, (1..n).map reads n items: a size of 0 makes the empty range
     * 1..0, so nothing is read, and a size of 3 reads three items. A null id or title, or a null
     * string list, throws at the !! calls. Enums come back through valueOf, which throws if the
     * stored name is not a constant.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().let { if (it == 0) null else Universe.valueOf(parcel.readString()!!) },
        parcel.readInt().let { if (it == 0) null else ContentType.valueOf(parcel.readString()!!) },
        parcel.readString(),
        (1..parcel.readInt()).map { Image.CREATOR.createFromParcel(parcel) },
        parcel.readParcelable(Content::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.createStringArrayList()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.createStringArrayList()!!,
        (1..parcel.readInt()).map { Gen8Stream.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        (1..parcel.readInt()).map { Gen8Stream.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt() != 0
    )

    override fun describeContents() = 0

    /**
     * Each value is written in the order the Parcel constructor reads it. A flag written without
     * its value, or an extra value, shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(title)

        // Storing the enum name, not its ordinal, keeps the value readable if constants are
        // reordered, but a renamed constant breaks valueOf on read.
        if (universe == null) writeInt(0)
        else {
            writeInt(1)
            writeString(universe.name)
        }

        if (context == null) writeInt(0)
        else {
            writeInt(1)
            writeString(context.name)
        }

        writeString(type)

        // The size goes first so the reader knows how many Image entries follow.
        writeInt(images.size)
        images.forEach {
            it.writeToParcel(this, flags)
        }
        // The reader looks up this nested Parcelable's class through Content's class loader.
        writeParcelable(action, flags)
        writeString(preferredImageRatio)

        writeString(storeId)
        writeString(channelId)

        if (beginDate == null)
            writeInt(0)
        else {
            writeInt(1)
            writeLong(beginDate)
        }

        if (watchingOffset == null)
            writeInt(0)
        else {
            writeInt(1)
            writeLong(watchingOffset)
        }

        writeString(language)

        if (duration == null)
            writeInt(0)
        else {
            writeInt(1)
            writeLong(duration)
        }

        writeString(shortDescription)
        writeString(longDescription)

        if (diffusionDate == null)
            writeInt(0)
        else {
            writeInt(1)
            writeLong(diffusionDate)
        }

        // The reader uses createStringArrayList, which returns the same list of strings in the
        // same order.
        writeStringList(genres)

        writeString(seriesTitle)
        writeString(seasonTitle)
        writeString(seriesId)
        writeString(seasonId)

        if (seasonNumber == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(seasonNumber)
        }

        if (episodeNumber == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(episodeNumber)
        }

        writeStringList(natures)

        // Trailers and bonusStreams each carry their own size prefix, so either list may be empty.
        writeInt(trailers.size)
        trailers.forEach {
            it.writeToParcel(this, flags)
        }

        writeString(accroche)

        if (availabilityEndDate == null)
            writeInt(0)
        else {
            writeInt(1)
            writeLong(availabilityEndDate)
        }

        writeInt(bonusStreams.size)
        bonusStreams.forEach {
            it.writeToParcel(this, flags)
        }

        writeString(collectionType)

        writeString(groupId)
        writeString(seasonCollectionType)

        if (parentalRating == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(parentalRating)
        }

        // On read, any non-zero int becomes true.
        writeInt(if (isPromotion) 1 else 0)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel) = Content(parcel)

        /**
         * The array starts with every slot null.
         */
        override fun newArray(size: Int) = arrayOfNulls<Content>(size)
    }
}
