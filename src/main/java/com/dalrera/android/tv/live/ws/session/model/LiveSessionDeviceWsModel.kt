/*
 * Gson-mapped device entry with a device name, device and app; session errors carry lists of
 * these.
 */
package com.dalrera.android.tv.live.ws.session.model

import com.google.gson.annotations.SerializedName

data class LiveSessionDeviceWsModel(
    @SerializedName("nameDevice")
    val nameDevice: String? = null,
    @SerializedName("device")
    val device: String? = null,
    @SerializedName("app")
    val app: String? = null
)
