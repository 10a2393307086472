/*
 * Holds a free-form type label and content string, each nullable and bound by Gson.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

data class DesignSpecsOtherWsModel(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("content")
    var content: String? = null
)
