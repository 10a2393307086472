/*
 * Top-level structure read by Gson, holding a store id, menus and spots.
 */
package com.dalrera.android.tv.gen8.ws.animation.model

import com.google.gson.annotations.SerializedName

data class StructureWsModel(

    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("storeId")
    var storeId: String? = null,

    @SerializedName("menus")
    var menus: List<MenuWsModel>? = null,
    @SerializedName("spots")
    var spots: List<SpotWsModel>? = null

) {
    /**
     * Needs both id and title; storeId, menus and spots, and each spot's own isValid, are not
     * checked.
     */
    fun isValid(): Boolean {
        return id != null && title != null
    }
}
