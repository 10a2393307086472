/*
 * Describes one content item as read from a JSON payload, with Gson field names for identity keys,
 * titles and text, series position, event and championship details, and dates. Images, streams,
 * trailers, seasons, casting and notations are held as nested lists of their own model types.
 * Nothing here parses or converts values. Dates arrive as strings for releaseDate, eventDate and
 * year, and as Long values for diffusionDate, beginDate and endDate, exactly as typed below. The
 * only logic is isValid, a single check of whether the record carries its minimum identity data.
 */
package com.dalrera.android.tv.gen8.ws.content.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaNotationWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaStreamWsModel
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the payload leaves its
 * field null instead of failing. Because all parameters have defaults, Kotlin also generates a
 * no-argument constructor. The properties are var and can change after construction, which also
 * changes equals, hashCode and the result of isValid. The names passed to SerializedName keep the payload
 * keys as they are, so subtitle still reads "subTitle".
 */
data class ContentDetailWsModel(
    @SerializedName("id") var id: String? = null,
    @SerializedName("storeId") var storeId: String? = null,
    @SerializedName("groupId") var groupId: String? = null,
    @SerializedName("publicId") var publicId: String? = null,
    @SerializedName("productLiveId") var productLiveId: String? = null,
    @SerializedName("context") var context: String? = null,
    @SerializedName("universe") var universe: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("subTitle") var subtitle: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("parentalRating") var parentalRating: Int? = null,
    @SerializedName("ratings") var ratings: Int? = null,
    @SerializedName("duration") var duration: Int? = null,
    @SerializedName("genres") var genres: List<String>? = null,
    @SerializedName("images") var images: List<GaiaImageWsModel>? = null,
    @SerializedName("seriesId") var seriesId: String? = null,
    @SerializedName("seasonId") var seasonId: String? = null,
    @SerializedName("seasonNumber") var seasonNumber: Int? = null,
    @SerializedName("episodeNumber") var episodeNumber: Int? = null,
    @SerializedName("seasons") var seasons: List<SeasonWsModel>? = null,
    @SerializedName("casting") var casting: List<CastingWsModel>? = null,
    @SerializedName("releaseDate") var releaseDate: String? = null,
    @SerializedName("year") var year: String? = null,
    @SerializedName("trailers") var trailers: List<GaiaStreamWsModel>? = null,
    @SerializedName("episodeCount") var episodeCount: Int? = null,
    @SerializedName("seasonCount") var seasonCount: Int? = null,
    @SerializedName("eventName") var eventName: String? = null,
    @SerializedName("eventDate") var eventDate: String? = null,
    @SerializedName("eventPlace") var eventPlace: String? = null,
    @SerializedName("championShipName") var championShipName: String? = null,
    @SerializedName("championShipRound") var championShipRound: String? = null,
    @SerializedName("programType") var programType: String? = null,
    @SerializedName("criticalDescription") var criticalDescription: String? = null,
    @SerializedName("countries") var countries: List<String>? = null,
    @SerializedName("diffusionDate") var diffusionDate: Long? = null,
    @SerializedName("productNatures") var productNatures: List<String>? = null,
    @SerializedName("tags") var tags: List<String>? = null,
    @SerializedName("seriesTitle") var seriesTitle: String? = null,
    @SerializedName("seasonTitle") var seasonTitle: String? = null,
    @SerializedName("beginDate") var beginDate: Long? = null,
    @SerializedName("endDate") var endDate: Long? = null,
    @SerializedName("streams") var streams: List<GaiaStreamWsModel>? = null,
    @SerializedName("parentId") var parentId: String? = null,
    @SerializedName("parentTitle") var parentTitle: String? = null,
    @SerializedName("collectionType") var collectionType: String? = null,
    @SerializedName("seasonCollectionType") var seasonCollectionType: String? = null,
    @SerializedName("notations") var notations: List<GaiaNotationWsModel>? = null,
    @SerializedName("packIds") var packIds: List<String>? = null
) {
    // The value is computed from its getter on every read and has no backing field. Because of
    // that, Gson neither reads nor writes it, and it takes no part in equals, hashCode or
    // toString, which a data class builds only from constructor properties. It is true only when
    // both id and universe are non-null. Any other field, storeId or title included, may still be
    // null. For example, a payload with an id but no universe key gives false.
    val isValid: Boolean
        get() = id != null && universe != null
}
