package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

/** OS body */
data class OsWsModel(
    /** the os name */
    @SerializedName("name")
    val name: String? = null,

    /** the os version code */
    @SerializedName("versionCode")
    val versionCode: Int? = null,

    /** the os version name */
    @SerializedName("versionName")
    val versionName: String? = null
)
