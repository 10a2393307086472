/*
 * Gson maps one profile's JSON fields onto this model, and fields absent from the JSON keep their
 * defaults.
 */
package com.dalrera.android.tv.authent.ws.gen8.model

import com.dalrera.android.tv.authent.ws.model.WsModel
import com.google.gson.annotations.SerializedName

data class Gen8ProfileWsModel(

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("image")
    var image: String? = null,

    @SerializedName("adult")
    var adult: Boolean = false

) : WsModel {

    override fun isValid(): Boolean {
        // Only id decides validity, so a null, empty or blank id fails.
        return !id.isNullOrBlank()
    }
}
