/*
 * Gson binds one FAQ entry object here: header, entry, key, static_key and an optional details
 * list that stays null when absent.
 */
package com.dalrera.android.tv.faq.ws.model

import com.google.gson.annotations.SerializedName

data class FaqEntryWsModel (

    @SerializedName("header")
    var header: String?,

    @SerializedName("entry")
    var entry: String?,

    @SerializedName("key")
    var key: String?,

    @SerializedName("static_key")
    var staticKey: String?,

    @SerializedName("details")
    var details: List<FaqDetailsWsModel>? = null
)
