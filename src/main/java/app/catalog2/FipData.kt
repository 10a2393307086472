/*
 * FipData carries one content item's details and can be written to and rebuilt from an Android
 * Parcel: writeToParcel writes the fields in a fixed order, and CREATOR reads them back in that
 * same order. The derived properties parse the raw type string again on every access to tell
 * bonuses, episodes, movies, seasons and series apart. They also choose which collection type is
 * passed to ItemKind.resolve. The label and title helpers build display text from that asset type
 * plus the season and episode numbers, and toModel copies the fields into a ContentDetails.
 */
package app.catalog2

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.R
import app.catalog.ContentDetails
import app.catalog.ContentType
import app.catalog.Universe
import app.media.EpisodeLabel
import app.media4.ContentType as MediaContentType
import app.media4.ContentTypeParser
import app.media4.MediaKindParser

/**
 * Only id is required and every other field has a default. createFromParcel calls this constructor
 * with positional arguments, so adding or reordering fields means changing that call too.
 */
data class FipData(
    val id: String,
    val groupId: String? = null,
    val title: String? = null,
    val universe: Universe? = null,
    val context: ContentType? = null,
    val type: String? = null,
    val images: List<Parcelable> = emptyList(),
    val durationInS: Long? = null,
    val longDescription: String? = null,
    val diffusionDate: Long? = null,
    val availabilityEndDate: Long? = null,
    val storeId: String? = null,
    val trailers: List<Parcelable> = emptyList(),
    val genres: List<String> = emptyList(),
    val natures: List<String> = emptyList(),
    val seriesId: String? = null,
    val seriesTitle: String? = null,
    val seasonId: String? = null,
    val seasonTitle: String? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val programChannelEpgId: String? = null,
    val programStartDate: Long? = null,
    val programEndDate: Long? = null,
    val programIsRestartable: Boolean = false,
    val bonusStreams: List<Parcelable> = emptyList(),
    val bonusParentId: String? = null,
    val bonusParentTitle: String? = null,
    val collectionType: String? = null,
    val seasonCollectionType: String? = null,
    val parentalRating: Int? = null,
    val hideActions: Boolean = false
) : Parcelable {

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
     * when unmarshalling a FipData.
     */
    companion object CREATOR : Parcelable.Creator<FipData> {
        /**
         * The suppression covers the casts of the ArrayList<Parcelable?> lists to List<Parcelable>
         * at the constructor call.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): FipData {
            // writeToParcel always writes a non-null id first, so the assertion holds only for
            // parcels laid out by that method.
            val id = parcel.readString()!!
            val groupId = parcel.readString()
            val title = parcel.readString()
            // Nullable enums are stored as a presence flag followed by the constant's name. A flag
            // of 0 means null, and no name is read. A name that matches no constant makes valueOf
            // throw.
            val universe = parcel.run { if (readInt() == 0) null else Universe.valueOf(readString()!!) }
            val contentType = parcel.run { if (readInt() == 0) null else ContentType.valueOf(readString()!!) }
            val type = parcel.readString()
            val imagesSize = parcel.readInt()
            // A Parcelable list is stored as its size followed by that many elements. FipData's
            // class loader is used to find each element's concrete class.
            val images = ArrayList<Parcelable?>(imagesSize).apply { repeat(imagesSize) { add(parcel.readParcelable<Parcelable>(FipData::class.java.classLoader)) } }
            // Nullable numbers use the same flag scheme: a duration of 5400 is stored as 1 then
            // 5400, and null is stored as a lone 0.
            val durationInS = parcel.run { if (readInt() == 0) null else readLong() }
            val longDescription = parcel.readString()
            val diffusionDate = parcel.run { if (readInt() == 0) null else readLong() }
            val availabilityEndDate = parcel.run { if (readInt() == 0) null else readLong() }
            val storeId = parcel.readString()

            val trailersSize = parcel.readInt()
            val trailers = ArrayList<Parcelable?>(trailersSize).apply { repeat(trailersSize) { add(parcel.readParcelable<Parcelable>(FipData::class.java.classLoader)) } }
            // This pairs with writeStringList, which always receives a non-null list here, so the
            // assertion holds for parcels from writeToParcel.
            val genres = parcel.createStringArrayList()!!
            val natures = parcel.createStringArrayList()!!
            val seriesId = parcel.readString()
            val seriesTitle = parcel.readString()
            val seasonId = parcel.readString()
            val seasonTitle = parcel.readString()
            val seasonNumber = parcel.run { if (readInt() == 0) null else readInt() }
            val episodeNumber = parcel.run { if (readInt() == 0) null else readInt() }
            val programChannelEpgId = parcel.readString()
            val programStartDate = parcel.run { if (readInt() == 0) null else readLong() }
            val programEndDate = parcel.run { if (readInt() == 0) null else readLong() }
            // Booleans are stored as ints, and any nonzero value reads back as true.
            val programIsRestartable = parcel.readInt() != 0
            val bonusStreamsSize = parcel.readInt()
            val bonusStreams = ArrayList<Parcelable?>(bonusStreamsSize).apply { repeat(bonusStreamsSize) { add(parcel.readParcelable<Parcelable>(FipData::class.java.classLoader)) } }
            val bonusParentId = parcel.readString()
            val bonusParentTitle = parcel.readString()
            val collectionType = parcel.readString()
            val seasonCollectionType = parcel.readString()
            val parentalRating = parcel.run { if (readInt() == 0) null else readInt() }
            val hideActions = parcel.readInt() != 0
            // The arguments follow the constructor's parameter order, and the reads above follow
            // the write order in writeToParcel.
            return FipData(
                id, groupId, title, universe, contentType, type, images as List<Parcelable>, durationInS, longDescription,
                diffusionDate, availabilityEndDate, storeId,
                trailers as List<Parcelable>, genres, natures, seriesId,
                seriesTitle, seasonId, seasonTitle, seasonNumber, episodeNumber, programChannelEpgId,
                programStartDate, programEndDate, programIsRestartable,
                bonusStreams as List<Parcelable>, bonusParentId, bonusParentTitle, collectionType,
                seasonCollectionType, parentalRating, hideActions
            )
        }

        /**
         * Parcel uses this to allocate typed arrays when it unmarshals several FipData at once.
         */
        override fun newArray(size: Int): Array<FipData?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * None of the type checks cache their result: each access parses type anew through
     * ContentTypeParser.
     */
    val isBonus: Boolean
        get() = ContentTypeParser.parse(type) == MediaContentType.BONUS

    val isEpisode: Boolean
        get() = ContentTypeParser.parse(type) === MediaContentType.EPISODE

    /**
     * The type is parsed up to twice here, once for each comparison.
     */
    val isEpisodeOrMovie: Boolean
        get() = ContentTypeParser.parse(type) === MediaContentType.EPISODE || ContentTypeParser.parse(type) === MediaContentType.MOVIE

    /**
     * This returns whatever EpisodeLabel reports for the rating, and the rating is passed through
     * even when it is null.
     */
    val isAgeRestricted: Boolean
        get() = EpisodeLabel.INSTANCE.allowsNotification(parentalRating)

    val isSeason: Boolean
        get() = ContentTypeParser.parse(type) === MediaContentType.SEASON

    val isSeries: Boolean
        get() = ContentTypeParser.parse(type) === MediaContentType.SERIE

    /**
     * Episodes resolve against seasonCollectionType and every other item resolves against
     * collectionType. In both cases the result is combined with the item's ContentType.
     */
    val assetType: ItemKind?
        get() = if (isEpisode) ItemKind.resolve(context, MediaKindParser.parse(seasonCollectionType))
        else ItemKind.resolve(context, MediaKindParser.parse(collectionType))

    /**
     * This is true only for seasons that have a non-empty seriesId. An episode or series with a
     * seriesId still gives false.
     */
    val hasSeriesId: Boolean
        get() = isSeason && !seriesId.isNullOrEmpty()

    fun formatEpisodeLabel(withLabel: Boolean = true): String? =
        EpisodeLabel.INSTANCE.label(assetType, seasonNumber, episodeNumber, withLabel)

    /**
     * When the unlabelled episode label is null or empty, the title is returned as is. Otherwise
     * the two are joined with a spaced dash, so label L and title T give "L - T".
     */
    fun getDisplayTitle(): String? = formatEpisodeLabel(false).let { label ->
        if (label.isNullOrEmpty()) title else "$label - $title"
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and in either case the method returns
     * null instead of a formatted string.
     */
    fun getSeasonLabel(context: Context): String? = if (!TextUtils.isEmpty(seasonTitle)) {
        context.getString(R.string.season_title_format, seasonTitle)
    } else null

    /**
     * A null universe maps to PROVIDER, and the duration is narrowed from Long to Int. Image and
     * stream lists keep only elements of the catalog Image and Gen8Stream types. The program
     * fields, parentalRating and hideActions are not carried over, and arguments are positional,
     * so they must follow ContentDetails' parameter order.
     */
    fun toModel(): ContentDetails = ContentDetails(
        id,
        universe ?: Universe.PROVIDER,
        storeId,
        groupId,
        null,
        null,
        context,
        type,
        title,
        null,
        longDescription,
        null,
        null,
        durationInS?.toInt(),
        genres,
        images.filterIsInstance<app.catalog.Image>(),
        seriesId,
        seasonId,
        seasonNumber,
        episodeNumber,
        emptyList(),
        emptyList(),
        null,
        null,
        trailers.filterIsInstance<app.catalog.Gen8Stream>(),
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        emptyList(),
        diffusionDate,
        natures,
        emptyList(),
        seriesTitle,
        seasonTitle,
        null,
        availabilityEndDate,
        bonusStreams.filterIsInstance<app.catalog.Gen8Stream>(),
        bonusParentId,
        bonusParentTitle,
        collectionType,
        seasonCollectionType,
        emptyList(),
        emptyList()
    )

    /**
     * Parcel stores no field names, so this order must mirror createFromParcel exactly. A field
     * written here but not read there shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(groupId)
        dest.writeString(title)
        // Enums are stored by name, so reading them back depends on constant names rather than
        // ordinals.
        if (universe == null) dest.writeInt(0) else dest.run { writeInt(1); writeString(universe.name) }
        if (context == null) dest.writeInt(0) else dest.run { writeInt(1); writeString(context.name) }
        dest.writeString(type)
        dest.writeInt(images.size)
        // writeParcelable records each element's class name so readParcelable can recreate the
        // concrete type.
        images.forEach { image -> dest.writeParcelable(image, flags) }
        if (durationInS == null) dest.writeInt(0) else dest.run { writeInt(1); writeLong(durationInS) }
        dest.writeString(longDescription)
        if (diffusionDate == null) dest.writeInt(0) else dest.run { writeInt(1); writeLong(diffusionDate) }
        if (availabilityEndDate == null) dest.writeInt(0) else dest.run { writeInt(1); writeLong(availabilityEndDate) }
        dest.writeString(storeId)
        dest.writeInt(trailers.size)
        trailers.forEach { trailer -> dest.writeParcelable(trailer, flags) }
        dest.writeStringList(genres)
        dest.writeStringList(natures)
        dest.writeString(seriesId)
        dest.writeString(seriesTitle)
        dest.writeString(seasonId)
        dest.writeString(seasonTitle)
        if (seasonNumber == null) dest.writeInt(0) else dest.run { writeInt(1); writeInt(seasonNumber) }
        if (episodeNumber == null) dest.writeInt(0) else dest.run { writeInt(1); writeInt(episodeNumber) }
        dest.writeString(programChannelEpgId)
        if (programStartDate == null) dest.writeInt(0) else dest.run { writeInt(1); writeLong(programStartDate) }
        if (programEndDate == null) dest.writeInt(0) else dest.run { writeInt(1); writeLong(programEndDate) }
        // This is stored as 1 or 0 to match the nonzero test used when reading.
        dest.writeInt(if (programIsRestartable) 1 else 0)
        dest.writeInt(bonusStreams.size)
        bonusStreams.forEach { bonus -> dest.writeParcelable(bonus, flags) }
        dest.writeString(bonusParentId)
        dest.writeString(bonusParentTitle)
        dest.writeString(collectionType)
        dest.writeString(seasonCollectionType)
        if (parentalRating == null) dest.writeInt(0) else dest.run { writeInt(1); writeInt(parentalRating) }
        dest.writeInt(if (hideActions) 1 else 0)
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, in the marshalled form.
     */
    override fun describeContents(): Int {
        return 0
    }
}
