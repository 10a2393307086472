/*
 * Gson-deserialized version record whose isValid passes only when dbVersion and url are non-null;
 * urlImage may be missing.
 */
package com.dalrera.android.tv.live.ws.epg.model

import com.google.gson.annotations.SerializedName

data class EpgVersionWsModel(
    @SerializedName("dbVersion")
    val dbVersion: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("urlImage")
    val urlImage: String? = null
) {

    fun isValid(): Boolean {
        return dbVersion != null && url != null
    }
}
