/*
 * Describes one spot as read by Gson, including an optional more action and a profiled flag.
 */
package com.dalrera.android.tv.gen8.ws.animation.model

import com.dalrera.android.tv.gen8.ws.model.GaiaActionWsModel
import com.google.gson.annotations.SerializedName

data class SpotWsModel(

    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("type")
    var type: String? = null,

    @SerializedName("layout")
    var layout: String? = null,

    @SerializedName("more")
    var more: GaiaActionWsModel? = null,
    @SerializedName("profiled")
    var profiled: Boolean? = null,

    @SerializedName("source")
    var source: String? = null,
    @SerializedName("feature")
    var feature: String? = null

) {
    /**
     * Only id is checked, so title, type, layout and the rest may still be null when this returns
     * true.
     */
    fun isValid(): Boolean {
        return id != null
    }
}
