package com.dalrera.android.tv.gen8.ws.store.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import com.google.gson.annotations.SerializedName

/**
 * Store model
 *
 */
data class StoreWsModel(
    @SerializedName("id")
    var id: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("images")
    var images: List<GaiaImageWsModel>? = null,
    @SerializedName("theme")
    var theme: StoreThemeWsModel? = null,
    @SerializedName("tviSvodIds")
    var tviSvodIds: List<String>? = null
)
