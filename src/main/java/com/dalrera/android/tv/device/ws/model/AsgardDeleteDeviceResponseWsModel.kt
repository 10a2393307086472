package com.dalrera.android.tv.device.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Response model of delete
 */
data class AsgardDeleteDeviceResponseWsModel(
        @SerializedName("ascId")
        var ascId: String? = null
)
