/*
 * Gson-mapped session error reply whose fields match SessionError's, except that devices may be
 * null.
 */
package com.dalrera.android.tv.live.ws.session.model

import com.google.gson.annotations.SerializedName

data class LiveSessionErrorWsModel(
    @SerializedName("returnCode")
    var returnCode: String? = null,
    @SerializedName("ttlChannel")
    var ttlChannelScds: Int?,
    @SerializedName("waitingDelay")
    var waitingDelayScds: Int? = null,
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @SerializedName("errorMsg")
    var errorMsg: String? = null,
    @SerializedName("listDevice")
    var devices: List<LiveSessionDeviceWsModel>? = null
)
