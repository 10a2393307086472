package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

/** device body */
data class DeviceWsModel(
        /** the device identifier */
        @SerializedName("id")
        val id: String? = null,

        /** the device name */
        @SerializedName("name")
        val name: String? = null,

        /** the device manufacturer */
        @SerializedName("manufacturer")
        val manufacturer: String? = null
)
