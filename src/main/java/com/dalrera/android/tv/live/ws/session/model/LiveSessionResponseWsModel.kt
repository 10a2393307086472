package com.dalrera.android.tv.live.ws.session.model

import com.google.gson.annotations.SerializedName

/**
 * @param ttlChannelScds Delay in seconds between 2 check session requests
 */
internal data class LiveSessionResponseWsModel(
    @SerializedName("returnCode")
    var returnCode: String? = null,
    @SerializedName("ttlChannel")
    var ttlChannelScds: Int?
)
