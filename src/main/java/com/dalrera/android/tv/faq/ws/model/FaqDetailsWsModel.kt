/*
 * Gson maps each JSON detail object's type, value and optional url onto this holder.
 */
package com.dalrera.android.tv.faq.ws.model

import com.google.gson.annotations.SerializedName

data class FaqDetailsWsModel (

    @SerializedName("type")
    var type: String,

    @SerializedName("value")
    var value: String,

    @SerializedName("url")
    var url: String?
)
