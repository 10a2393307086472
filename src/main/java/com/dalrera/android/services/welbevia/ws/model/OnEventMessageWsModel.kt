package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

/**
 * A in app message
 */
internal data class OnEventMessageWsModel(
        @SerializedName("id") var id: String? = null,
        @SerializedName("name") var name: String? = null,
        @SerializedName("area") var area: String? = null,
        @SerializedName("designSpecs") var designSpecs: DesignSpecsWsModel? = null
)
