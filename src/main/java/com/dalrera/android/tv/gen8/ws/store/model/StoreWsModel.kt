package com.dalrera.android.tv.gen8.ws.store.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import wn.c_2

/**
 * Store model
 *
 */
data class StoreWsModel(
    @c_2("id")
    var id: String,
    @c_2("name")
    var name: String,
    @c_2("images")
    var images: List<GaiaImageWsModel>? = null,
    @c_2("theme")
    var theme: StoreThemeWsModel? = null,
    @c_2("tviSvodIds")
    var tviSvodIds: List<String>? = null
)
