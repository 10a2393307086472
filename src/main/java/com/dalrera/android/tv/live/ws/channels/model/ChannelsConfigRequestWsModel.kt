package com.dalrera.android.tv.live.ws.channels.model

import com.google.gson.annotations.SerializedName

/**
 * Channels configuration request ws model
 */
data class ChannelsConfigRequestWsModel(
    @SerializedName("app")
    var app: String,
    @SerializedName("device")
    var device: String,
    @SerializedName("siebelId")
    var siebelId: String
)
