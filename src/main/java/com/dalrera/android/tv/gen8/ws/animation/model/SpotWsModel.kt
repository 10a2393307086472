package com.dalrera.android.tv.gen8.ws.animation.model

import com.dalrera.android.tv.gen8.ws.model.GaiaActionWsModel
import wn.c_2

/**
 * All fields default to null so partial payloads still map.
 */
data class SpotWsModel(

    @c_2("id")
    var id: String? = null,
    @c_2("title")
    var title: String? = null,
    @c_2("type")
    var type: String? = null,

    @c_2("layout")
    var layout: String? = null,

    @c_2("more")
    var more: GaiaActionWsModel? = null,
    @c_2("profiled")
    var profiled: Boolean? = null,

    @c_2("source")
    var source: String? = null,
    @c_2("feature")
    var feature: String? = null

) {
    /**
     * Only id is checked; a spot with null title, type or layout still counts as valid.
     */
    fun isValid(): Boolean {
        return id != null
    }
}
