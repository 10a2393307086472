/*
 * Maps a TV configuration with Gson, covering department and location fields plus its channel
 * entries.
 */
package com.dalrera.android.tv.live.ws.channels.model

import com.google.gson.annotations.SerializedName

data class TvConfigWsModel(
    @SerializedName("id")
    val id : String? = null,
    @SerializedName("departmentCode")
    val departmentCode : String? = null,
    @SerializedName("departmentName")
    val departmentName : String? = null,
    @SerializedName("zipCode")
    val zipCode : String? = null,
    @SerializedName("tvChannels")
    val tvChannels : List<TvChannelsConfigWsModel>? = null
) {
    /**
     * Checks only id, so a null tvChannels list or invalid channel entries still pass.
     */
    fun isValid() : Boolean = this.id != null
}
