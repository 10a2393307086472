package com.dalrera.android.tv.device.ws.model

import json.SerializedName

/**
 * Response model of delete
 */
data class AsgardDeleteDeviceResponseWsModel(
        @SerializedName("ascId")
        var ascId: String? = null
)
