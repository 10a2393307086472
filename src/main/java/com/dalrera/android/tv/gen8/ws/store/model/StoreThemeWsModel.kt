package com.dalrera.android.tv.gen8.ws.store.model

import com.google.gson.annotations.SerializedName

/**
 * Store theme Model
 *
 */
data class StoreThemeWsModel(
    @SerializedName("homeColor")
    var homeColor: String?,
    @SerializedName("gradientColor")
    var gradientColor: String?

)
