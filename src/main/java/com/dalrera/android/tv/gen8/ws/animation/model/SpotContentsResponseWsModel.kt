/*
 * Gson target for one spot's contents, with its metadata strings and a list of items.
 */
package com.dalrera.android.tv.gen8.ws.animation.model

import com.dalrera.android.tv.gen8.ws.model.GaiaContentWsModel
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any key absent from the JSON stays null, items included.
 */
data class SpotContentsResponseWsModel(

    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("layout")
    var layout: String? = null,
    @SerializedName("source")
    var source: String? = null,
    @SerializedName("feature")
    var feature: String? = null,
    @SerializedName("items")
    var items: List<GaiaContentWsModel>? = null

)
