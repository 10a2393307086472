/*
 * Maps one channel entry of a TV configuration with Gson; isValid checks that every field arrived.
 */
package com.dalrera.android.tv.live.ws.channels.model

import com.google.gson.annotations.SerializedName

data class TvChannelsConfigWsModel(
    @SerializedName("epgId")
    val epgId : String? = null,
    @SerializedName("serviceId")
    val serviceId : String? = null,
    @SerializedName("score")
    val score : Int? = null
) {
    /**
     * Only null is checked, so a score of 0 or an empty epgId still counts as valid.
     */
    fun isValid() : Boolean = this.epgId != null && this.serviceId != null && this.score != null
}
