package com.dalrera.android.tv.gen8.ws.content.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaNotationWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaStreamWsModel
import wn.c_2

/**
 * Every property is nullable and defaults to null, so a key missing from the payload leaves its
 * field null instead of failing. Because all parameters have defaults, Kotlin also generates a
 * no-argument constructor. The properties are var and can change after construction, which also
 * changes equals, hashCode and the result of isValid. The names passed to c_2 keep the payload
 * keys as they are, so subtitle still reads "subTitle".
 */
data class ContentDetailWsModel(
    @c_2("id") var id: String? = null,
    @c_2("storeId") var storeId: String? = null,
    @c_2("groupId") var groupId: String? = null,
    @c_2("publicId") var publicId: String? = null,
    @c_2("productLiveId") var productLiveId: String? = null,
    @c_2("context") var context: String? = null,
    @c_2("universe") var universe: String? = null,
    @c_2("type") var type: String? = null,
    @c_2("title") var title: String? = null,
    @c_2("subTitle") var subtitle: String? = null,
    @c_2("description") var description: String? = null,
    @c_2("parentalRating") var parentalRating: Int? = null,
    @c_2("ratings") var ratings: Int? = null,
    @c_2("duration") var duration: Int? = null,
    @c_2("genres") var genres: List<String>? = null,
    @c_2("images") var images: List<GaiaImageWsModel>? = null,
    @c_2("seriesId") var seriesId: String? = null,
    @c_2("seasonId") var seasonId: String? = null,
    @c_2("seasonNumber") var seasonNumber: Int? = null,
    @c_2("episodeNumber") var episodeNumber: Int? = null,
    @c_2("seasons") var seasons: List<SeasonWsModel>? = null,
    @c_2("casting") var casting: List<CastingWsModel>? = null,
    @c_2("releaseDate") var releaseDate: String? = null,
    @c_2("year") var year: String? = null,
    @c_2("trailers") var trailers: List<GaiaStreamWsModel>? = null,
    @c_2("episodeCount") var episodeCount: Int? = null,
    @c_2("seasonCount") var seasonCount: Int? = null,
    @c_2("eventName") var eventName: String? = null,
    @c_2("eventDate") var eventDate: String? = null,
    @c_2("eventPlace") var eventPlace: String? = null,
    @c_2("championShipName") var championShipName: String? = null,
    @c_2("championShipRound") var championShipRound: String? = null,
    @c_2("programType") var programType: String? = null,
    @c_2("criticalDescription") var criticalDescription: String? = null,
    @c_2("countries") var countries: List<String>? = null,
    @c_2("diffusionDate") var diffusionDate: Long? = null,
    @c_2("productNatures") var productNatures: List<String>? = null,
    @c_2("tags") var tags: List<String>? = null,
    @c_2("seriesTitle") var seriesTitle: String? = null,
    @c_2("seasonTitle") var seasonTitle: String? = null,
    @c_2("beginDate") var beginDate: Long? = null,
    @c_2("endDate") var endDate: Long? = null,
    @c_2("streams") var streams: List<GaiaStreamWsModel>? = null,
    @c_2("parentId") var parentId: String? = null,
    @c_2("parentTitle") var parentTitle: String? = null,
    @c_2("collectionType") var collectionType: String? = null,
    @c_2("seasonCollectionType") var seasonCollectionType: String? = null,
    @c_2("notations") var notations: List<GaiaNotationWsModel>? = null,
    @c_2("packIds") var packIds: List<String>? = null
) {
    // Valid means only that id and universe are non-null. An empty string still passes, and every
    // other field may be null, so callers must null-check whatever else they read.
    val isValid: Boolean
        get() = id != null && universe != null
}
