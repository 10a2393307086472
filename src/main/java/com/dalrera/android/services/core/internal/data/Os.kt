/*
 * Carries the OS name, version name and integer version code, each exposed to Gson under its JSON
 * key; toString returns an empty string.
 */
package com.dalrera.android.services.core.internal.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * OS information
 */
internal data class Os(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("versionName")
    @Expose
    var versionName: String? = null,

    @SerializedName("versionCode")
    @Expose
    var versionCode: Int? = null
) {
    override fun toString() = ""
}
