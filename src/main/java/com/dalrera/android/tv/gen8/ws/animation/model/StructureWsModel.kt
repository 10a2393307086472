package com.dalrera.android.tv.gen8.ws.animation.model

import wn.c_2

data class StructureWsModel(

    @c_2("id")
    var id: String? = null,
    @c_2("title")
    var title: String? = null,
    @c_2("storeId")
    var storeId: String? = null,

    @c_2("menus")
    var menus: List<MenuWsModel>? = null,
    @c_2("spots")
    var spots: List<SpotWsModel>? = null

) {
    /**
     * Requires both id and title; storeId, menus and spots may be null.
     */
    fun isValid(): Boolean {
        return id != null && title != null
    }
}
