/*
 * Gson-mapped close button spec, holding an action string and a tint color string.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

data class DesignSpecsButtonCloseWsModel(
    @SerializedName("action") var action: String? = null,
    @SerializedName("tintColor") var tintColor: String? = null
)
