/*
 * Gson-mapped image entry that carries a type and a url.
 */
package com.dalrera.android.tv.live.ws.model

import com.google.gson.annotations.SerializedName

data class ImageWsModel(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("url")
    var url: String? = null
) {
    /**
     * True only when both fields are set; empty strings still pass.
     */
    fun isValid(): Boolean {
        return (type != null && url != null)
    }
}
