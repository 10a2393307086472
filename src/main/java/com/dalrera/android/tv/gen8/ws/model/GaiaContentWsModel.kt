package com.dalrera.android.tv.gen8.ws.model

import wn.c_2

/**
 * Model used to represent a Gaïa content.
 */
internal data class GaiaContentWsModel(

    @c_2("id")
    var id: String? = null,

    @c_2("title")
    var title: String? = null,

    @c_2("images")
    var images: List<GaiaImageWsModel>? = null,

    @c_2("universe")
    var universe: String? = null,

    @c_2("type")
    var type: String? = null,

    @c_2("context")
    var context: String? = null,

    @c_2("action")
    var action: GaiaActionWsModel? = null,

    @c_2("beginDate")
    var beginDate: Long? = null,

    @c_2("channelId")
    var channelId: String? = null,

    @c_2("preferredImageRatio")
    var preferredImageRatio: String? = null,

    @c_2("storeId")
    var storeId: String? = null,

    @c_2("watchingOffset")
    var watchingOffset: Long? = null,

    @c_2("language")
    var language: String? = null,

    @c_2("subtitlesLanguage")
    var subtitlesLanguage: String? = null,

    @c_2("duration")
    var duration: Long? = null,

    @c_2("shortDescription")
    var shortDescription: String? = null,

    @c_2("longDescription")
    var longDescription: String? = null,

    @c_2("diffusionDate")
    var diffusionDate: Long? = null,

    @c_2("seriesId")
    var seriesId: String? = null,

    @c_2("seasonId")
    var seasonId: String? = null,

    @c_2("seasonNumber")
    var seasonNumber: Int? = null,

    @c_2("episodeNumber")
    var episodeNumber: Int? = null,

    @c_2("seriesTitle")
    var seriesTitle: String? = null,

    @c_2("seasonTitle")
    var seasonTitle: String? = null,

    @c_2("genres")
    var genres: List<String>? = null,

    @c_2("productNatures")
    var productNatures: List<String>? = null,

    @c_2("trailers")
    var trailers: List<GaiaStreamWsModel>? = null,

    @c_2("accroche")
    var accroche: String? = null,

    @c_2("endDate")
    var endDate: Long? = null,

    @c_2("streams")
    var streams: List<GaiaStreamWsModel>? = null,

    @c_2("collectionType")
    var collectionType: String? = null,

    @c_2("groupId")
    var groupId: String? = null,

    @c_2("seasonCollectionType")
    var seasonCollectionType: String? = null,

    @c_2("parentalRating")
    var parentalRating: Int? = null,

    @c_2("isPromotion")
    var isPromotion: Boolean? = null
) {

    // A content counts as valid only when its id is present and non-empty; a null id and an empty
    // string are both rejected, while every other field may be null because each one defaults to
    // null when the key is absent from the response. Callers can therefore filter on this flag
    // before using the id as a key. Blank ids made only of spaces still pass, since isNullOrEmpty
    // does not trim.
    val isValid
        get() = !id.isNullOrEmpty()
}
