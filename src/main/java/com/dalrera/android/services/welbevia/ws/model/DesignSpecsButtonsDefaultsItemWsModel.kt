/*
 * Gson-mapped default button entry with id, order, style, title and action. Each field stays null
 * when its JSON key is absent.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

data class DesignSpecsButtonsDefaultsItemWsModel(
    @SerializedName("id") var id: String? = null,
    @SerializedName("order") var order: Int? = null,
    @SerializedName("style") var style: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("action") var action: String? = null
)
