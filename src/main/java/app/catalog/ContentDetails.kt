/*
 * Holds one programme's full detail record in read-only fields, most of them optional with null or
 * empty-list defaults, so a partial web-service answer still builds a value. The type string
 * drives the is* checks through ContentTypeParser. Parcelable is written by hand: writeToParcel
 * and CREATOR write and read the same fifty fields by position, so both must change together
 * whenever a field is added, removed or reordered.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

import app.media4.ContentType as MediaContentType
import app.media4.ContentTypeParser

/** A programme's full description, as the content detail web service gives it (see Gen8Converters.toContentDetail). */
data class ContentDetails(
    val id: String,
    val universe: Universe,
    val storeId: String? = null,
    val groupId: String? = null,
    val publicId: String? = null,
    val productLiveId: String? = null,
    val context: ContentType? = null,
    val type: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val parentalRating: Int? = null,
    val ratings: Int? = null,
    val duration: Int? = null,
    val genres: List<String> = emptyList(),
    val images: List<Image> = emptyList(),
    val seriesId: String? = null,
    val seasonId: String? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val seasons: List<Season> = emptyList(),
    val casting: List<CastMember> = emptyList(),
    val releaseDate: String? = null,
    val year: String? = null,
    val trailers: List<Gen8Stream> = emptyList(),
    val episodeCount: Int? = null,
    val seasonCount: Int? = null,
    val eventName: String? = null,
    val eventDate: String? = null,
    val eventPlace: String? = null,
    val championShipName: String? = null,
    val championShipRound: String? = null,
    val programType: String? = null,
    val criticalDescription: String? = null,
    val countries: List<String> = emptyList(),
    val diffusionDate: Long? = null,
    val natures: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    val seriesTitle: String? = null,
    val seasonTitle: String? = null,
    val beginDate: Long? = null,
    val availabilityEndDate: Long? = null,
    val streams: List<Gen8Stream> = emptyList(),
    val parentId: String? = null,
    val parentTitle: String? = null,
    val collectionType: String? = null,
    val seasonCollectionType: String? = null,
    val providersRatings: List<ProviderRating> = emptyList(),
    val packIds: List<String> = emptyList(),
    val creationDate: Long? = null,
) : Parcelable {
    // Each check parses type again on every read and compares the parsed enum by identity, which
    // for enum constants is the same as equality; at most one of the five is true for a given
    // type.
    val isSerie: Boolean get() = ContentTypeParser.parse(type) === MediaContentType.SERIE
    val isSeason: Boolean get() = ContentTypeParser.parse(type) === MediaContentType.SEASON
    val isEpisode: Boolean get() = ContentTypeParser.parse(type) === MediaContentType.EPISODE
    val isMovie: Boolean get() = ContentTypeParser.parse(type) === MediaContentType.MOVIE
    val isBonus: Boolean get() = ContentTypeParser.parse(type) === MediaContentType.BONUS

    // Zero: the parcel carries no file descriptors.
    override fun describeContents(): Int = 0

    // Every field in constructor order, each as Parcel.writeValue writes it (strings, numbers, enums,
    // lists of strings or parcelables); createFromParcel reads them back in the same order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf<Any?>(
            id, universe, storeId, groupId, publicId, productLiveId, context, type, title, subtitle,
            description, parentalRating, ratings, duration, genres, images, seriesId, seasonId,
            seasonNumber, episodeNumber, seasons, casting, releaseDate, year, trailers, episodeCount,
            seasonCount, eventName, eventDate, eventPlace, championShipName, championShipRound,
            programType, criticalDescription, countries, diffusionDate, natures, tags, seriesTitle,
            seasonTitle, beginDate, availabilityEndDate, streams, parentId, parentTitle, collectionType,
            seasonCollectionType, providersRatings, packIds, creationDate
        ).forEach { dest.writeValue(it) }
    }

    // The companion is named CREATOR, so Kotlin emits the static CREATOR field Android looks up to
    // rebuild the object.
    companion object CREATOR : Parcelable.Creator<ContentDetails> {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        override fun createFromParcel(source: Parcel): ContentDetails {
            // The class's own loader lets readValue resolve the app's classes, such as Universe or
            // Image, when it reads them back.
            val loader = ContentDetails::class.java.classLoader
            // The cast checks nothing, so the values must be read in the exact order writeToParcel
            // wrote them.
            fun <T> next(): T = source.readValue(loader) as T
            // Fifty calls, one per constructor parameter in declaration order, matching the fifty
            // values in writeToParcel's list.
            return ContentDetails(
                next(), next(), next(), next(), next(), next(), next(), next(), next(), next(), next(),
                next(), next(), next(), next(), next(), next(), next(), next(), next(), next(), next(),
                next(), next(), next(), next(), next(), next(), next(), next(), next(), next(), next(),
                next(), next(), next(), next(), next(), next(), next(), next(), next(), next(), next(),
                next(), next(), next(), next(), next(), next()
            )
        }

        /**
         * Gives an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<ContentDetails?> = arrayOfNulls(size)
    }
}
