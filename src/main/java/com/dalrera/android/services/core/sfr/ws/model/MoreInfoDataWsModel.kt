package com.dalrera.android.services.core.sfr.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Groups more-info files under a type. The constructor lowercases type with the default locale, so
 * "TV" becomes "tv", and a null type becomes "".
 */
class MoreInfoDataWsModel(type: String?) {

    @SerializedName("type")
    @Expose
    val type: String = type?.lowercase(Locale.getDefault()) ?: ""

    @SerializedName("files")
    @Expose
    var files: List<MoreInfoDataFileWsModel>? = null

    override fun toString(): String {
        return ""
    }

}
