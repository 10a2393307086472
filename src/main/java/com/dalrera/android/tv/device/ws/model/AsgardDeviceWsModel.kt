/*
 * Describes one device as a web-service model that Gson reads and writes, with each property tied
 * by @SerializedName to a JSON key of the same name.
 */
package com.dalrera.android.tv.device.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Only deviceId is required and non-null; every other property is nullable and defaults to null
 * when the constructor omits it.
 */
data class AsgardDeviceWsModel(
        @SerializedName("deviceId")
        var deviceId: String,
        @SerializedName("deviceName")
        var deviceName: String? = null,
        @SerializedName("deviceType")
        var deviceType: String? = null,
        @SerializedName("osName")
        var osName: String? = null,
        @SerializedName("osVersion")
        var osVersion: String? = null,
        @SerializedName("resolution")
        var resolution: String? = null,
        @SerializedName("description")
        var description: String? = null,
        @SerializedName("logon")
        var logon: String? = null
)
