/*
 * Menu entry read by Gson from the JSON fields id and title.
 */
package com.dalrera.android.tv.gen8.ws.animation.model

import com.google.gson.annotations.SerializedName

data class MenuWsModel(

    @SerializedName("id")
    var id: String,

    @SerializedName("title")
    var title: String

)
