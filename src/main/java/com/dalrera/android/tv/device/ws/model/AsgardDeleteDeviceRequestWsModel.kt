package com.dalrera.android.tv.device.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Request model of delete
 * @param deviceId id of the device to delete
 * @param token token sent with the request
 */
data class AsgardDeleteDeviceRequestWsModel(
        @SerializedName("deviceId")
        var deviceId: String,
        @SerializedName("token")
        var token: String
)
