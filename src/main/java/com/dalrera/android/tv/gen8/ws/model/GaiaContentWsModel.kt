/*
 * Holds one content item read from a JSON payload through Gson, each property bound to its JSON
 * key by @SerializedName. Every property is a nullable var that defaults to null, so a key absent
 * from the payload leaves its property null rather than failing. Images, the action, trailers and
 * streams are held as nested models of their own types, and lists may be null as well as empty.
 * The only derived value is isValid, which callers can check before using an item.
 */
package com.dalrera.android.tv.gen8.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Model used to represent a Gaïa content.
 */
data class GaiaContentWsModel(

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("images")
    var images: List<GaiaImageWsModel>? = null,

    @SerializedName("universe")
    var universe: String? = null,

    @SerializedName("type")
    var type: String? = null,

    @SerializedName("context")
    var context: String? = null,

    @SerializedName("action")
    var action: GaiaActionWsModel? = null,

    @SerializedName("beginDate")
    var beginDate: Long? = null,

    @SerializedName("channelId")
    var channelId: String? = null,

    @SerializedName("preferredImageRatio")
    var preferredImageRatio: String? = null,

    @SerializedName("storeId")
    var storeId: String? = null,

    @SerializedName("watchingOffset")
    var watchingOffset: Long? = null,

    @SerializedName("language")
    var language: String? = null,

    @SerializedName("subtitlesLanguage")
    var subtitlesLanguage: String? = null,

    @SerializedName("duration")
    var duration: Long? = null,

    @SerializedName("shortDescription")
    var shortDescription: String? = null,

    @SerializedName("longDescription")
    var longDescription: String? = null,

    @SerializedName("diffusionDate")
    var diffusionDate: Long? = null,

    @SerializedName("seriesId")
    var seriesId: String? = null,

    @SerializedName("seasonId")
    var seasonId: String? = null,

    @SerializedName("seasonNumber")
    var seasonNumber: Int? = null,

    @SerializedName("episodeNumber")
    var episodeNumber: Int? = null,

    @SerializedName("seriesTitle")
    var seriesTitle: String? = null,

    @SerializedName("seasonTitle")
    var seasonTitle: String? = null,

    @SerializedName("genres")
    var genres: List<String>? = null,

    @SerializedName("productNatures")
    var productNatures: List<String>? = null,

    @SerializedName("trailers")
    var trailers: List<GaiaStreamWsModel>? = null,

    @SerializedName("accroche")
    var accroche: String? = null,

    @SerializedName("endDate")
    var endDate: Long? = null,

    @SerializedName("streams")
    var streams: List<GaiaStreamWsModel>? = null,

    @SerializedName("collectionType")
    var collectionType: String? = null,

    @SerializedName("groupId")
    var groupId: String? = null,

    @SerializedName("seasonCollectionType")
    var seasonCollectionType: String? = null,

    @SerializedName("parentalRating")
    var parentalRating: Int? = null,

    @SerializedName("isPromotion")
    var isPromotion: Boolean? = null
) {

    // True only when id is neither null nor empty: a null id or "" gives false, and "abc" gives
    // true. A whitespace-only id such as " " also counts as valid, because isNullOrEmpty does not
    // trim. No other field is checked, so an item with no title or streams still passes.
    val isValid
        get() = !id.isNullOrEmpty()
}
