package com.dalrera.android.tv.gen8.ws.animation.model

import com.dalrera.android.tv.gen8.ws.model.GaiaContentWsModel
import wn.c_2

/**
 * Every field is nullable with a null default, so absent keys leave null rather than failing;
 * items may be null as well as empty.
 */
data class SpotContentsResponseWsModel(

    @c_2("id")
    var id: String? = null,
    @c_2("title")
    var title: String? = null,
    @c_2("layout")
    var layout: String? = null,
    @c_2("source")
    var source: String? = null,
    @c_2("feature")
    var feature: String? = null,
    @c_2("items")
    var items: List<GaiaContentWsModel>? = null

)
