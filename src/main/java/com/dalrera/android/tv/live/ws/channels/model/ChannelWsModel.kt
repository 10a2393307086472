/*
 * Holds one channel entry as read from web service JSON, with each property tied to its JSON key
 * through Gson's SerializedName. The isValid check then decides whether the entry carries enough
 * data to be used.
 */
package com.dalrera.android.tv.live.ws.channels.model

import com.dalrera.android.tv.live.ws.model.ImageWsModel
import com.google.gson.annotations.SerializedName

/**
 * When built from Kotlin without arguments, zappingId is -1, the flags are false and all other
 * properties are null; categories is the only property that can be reassigned after construction.
 */
data class ChannelWsModel(
    @SerializedName("categories")
    var categories: List<String>? = null,
    @SerializedName("uniqueTvServiceId")
    val uniqueTvServiceId: String? = null,
    @SerializedName("images")
    val images: List<ImageWsModel>? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("epgId")
    val epgId: String? = null,
    @SerializedName("replayCatalogId")
    val replayCatalogId: String? = null,
    @SerializedName("zappingId")
    val zappingId: Int = -1,
    @SerializedName("serviceId")
    val serviceId: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("restrictions")
    val restrictions: RestrictionsWsModel? = null,
    @SerializedName("access")
    val access: Boolean = false,
    @SerializedName("activationUrl")
    val activationUrl: String? = null,
    @SerializedName("accessBy")
    val accessBy: String? = null,
    @SerializedName("startOver")
    val startOver: Boolean = false,
    @SerializedName("npvr")
    val npvr: Boolean = false,
    @SerializedName("npvrId")
    val npvrId: String? = null,
    @SerializedName("isAdult")
    val isAdult: Boolean = false,
    @SerializedName("streamAvailable")
    val streamAvailable: Boolean = false,
    @SerializedName("streams")
    val streams: List<ChannelStreamWsModel>? = null,
    @SerializedName("startOverId")
    val startOverId: String? = null,
    @SerializedName("isLimited")
    val isLimited: Boolean = false,
    @SerializedName("timeShift")
    val timeShift: Boolean = false,
    @SerializedName("timeShiftId")
    val timeShiftId: String? = null,
    @SerializedName("isFast")
    val isFast: Boolean = false,
    @SerializedName("region")
    val region: ChannelRegionWsModel? = null,
    @SerializedName("thirdPartyApplication")
    val thirdPartyApplication: ChannelThirdPartyApplicationWsModel? = null,
    @SerializedName("aff")
    val aff: AntiFastForwardWsModel? = null
) {
    /**
     * A channel is valid only when its identifiers and its name are all present.
     */
    fun isValid(): Boolean {
        // The checks stop at the first null. For example, an entry with serviceId,
        // uniqueTvServiceId and name but no epgId is invalid. Streams, images and access flags are
        // never checked, so a channel without streams can still pass.
        return serviceId != null &&
                uniqueTvServiceId != null &&
                epgId != null &&
                name != null
    }
}
