/*
 * Gson-mapped link button spec, holding nullable action and title strings.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

data class DesignSpecsButtonLinkWsModel(
    @SerializedName("action") var action: String? = null,
    @SerializedName("title") var title: String? = null
)
