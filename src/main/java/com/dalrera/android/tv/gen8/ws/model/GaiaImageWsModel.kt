/*
 * Holds an image's url, format and withTitle flag as Gson reads them from JSON.
 */
package com.dalrera.android.tv.gen8.ws.model

import com.google.gson.annotations.SerializedName

data class GaiaImageWsModel(
    @SerializedName("url") var url: String? = null,
    @SerializedName("format") var format: String? = null,
    @SerializedName("withTitle") var withTitle: Boolean? = null
) {

    /**
     * False if url or format is null; withTitle may be absent.
     */
    val isValid: Boolean
        get() = url != null && format != null
}
