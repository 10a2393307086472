package com.dalrera.android.tv.gen8.ws.store.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import com.google.gson.annotations.SerializedName

/**
 * Category model
 *
 */
data class CategoryWsModel(
    @SerializedName("title")
    var title: String,
    @SerializedName("images")
    var images: List<GaiaImageWsModel>? = null,
    @SerializedName("actionType")
    var actionType : String,
    @SerializedName("actionId")
    var actionId : String
)
