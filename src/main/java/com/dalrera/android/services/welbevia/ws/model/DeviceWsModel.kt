package com.dalrera.android.services.welbevia.ws.model

import kn.c_2

/** device body */
data class DeviceWsModel(
        /** the device identifier */
        @c_2("id")
        val id: String? = null,

        /** the device name */
        @c_2("name")
        val name: String? = null,

        /** the device manufacturer */
        @c_2("manufacturer")
        val manufacturer: String? = null
)
