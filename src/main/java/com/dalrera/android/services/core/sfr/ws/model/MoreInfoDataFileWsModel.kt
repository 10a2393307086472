package com.dalrera.android.services.core.sfr.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Describes one more-info file through Gson. Every field starts null and stays null when the JSON
 * omits it, so callers must handle null for each one.
 */
class MoreInfoDataFileWsModel {

    @SerializedName("language")
    @Expose
    var language: List<String>? = null

    @SerializedName("language_default")
    @Expose
    var languageDefault: String? = null

    @SerializedName("file")
    @Expose
    var file: String? = null

    @SerializedName("version")
    @Expose
    var version: String? = null

    override fun toString(): String {
        return ""
    }

}
