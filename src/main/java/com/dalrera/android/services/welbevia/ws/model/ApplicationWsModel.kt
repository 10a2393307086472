package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

/** application body */
data class ApplicationWsModel(
        /** the application identifier */
        @SerializedName("id")
        val id: String? = null,

        /** the application version code */
        @SerializedName("versionCode")
        val versionCode: Long? = null,

        /** the application version name */
        @SerializedName("versionName")
        val versionName: String? = null
)
