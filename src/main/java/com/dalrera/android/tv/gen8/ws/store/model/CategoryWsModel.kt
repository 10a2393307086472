package com.dalrera.android.tv.gen8.ws.store.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import wn.c_2

/**
 * Category model
 *
 */
data class CategoryWsModel(
    @c_2("title")
    var title: String,
    @c_2("images")
    var images: List<GaiaImageWsModel>? = null,
    @c_2("actionType")
    var actionType : String,
    @c_2("actionId")
    var actionId : String
)
