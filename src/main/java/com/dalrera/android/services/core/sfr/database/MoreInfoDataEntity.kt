/*
 * Holds one more-info record, its exposed fields mapped by Gson to the JSON keys in
 * @SerializedName; the constructor turns null device, type and version into empty strings and
 * lowercases device and type.
 */
package com.dalrera.android.services.core.sfr.database

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

class MoreInfoDataEntity(
    device: String? = "",
    type: String? = "",
    version: String? = ""
) {

    @Expose
    @SerializedName("device")
    @JvmField
    var device: String = device?.lowercase(Locale.getDefault()) ?: ""

    @Expose
    @SerializedName("type")
    @JvmField
    var type: String = type?.lowercase(Locale.getDefault()) ?: ""

    @Expose
    @SerializedName("version")
    @JvmField
    var version: String = version ?: ""

    @Expose
    @SerializedName("file")
    @JvmField
    var file: String? = null

    @Expose
    @SerializedName("language_default")
    @JvmField
    var languageDefault: String? = null

    @Expose
    @SerializedName("language")
    @JvmField
    var language: List<String>? = null

    override fun toString(): String {
        return ""
    }
}
