/*
 * Maps a third-party application's "id" from JSON; null when absent.
 */
package com.dalrera.android.tv.live.ws.channels.model

import com.google.gson.annotations.SerializedName

data class ChannelThirdPartyApplicationWsModel(
    @SerializedName("id")
    val id: String? = null
)
