/*
 * Maps a region's "code" from JSON; stays null when absent.
 */
package com.dalrera.android.tv.live.ws.channels.model

import com.google.gson.annotations.SerializedName

data class ChannelRegionWsModel(
    @SerializedName("code")
    val code: String? = null
)
