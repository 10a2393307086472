/*
 * Describes one option for a content item as Gson reads it from JSON: title, context, product and
 * store ids, plus optional group and channel ids, offers, diffusions, an action, a public id and a
 * diffusion date.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.dalrera.android.tv.gen8.ws.model.GaiaActionWsModel

import com.google.gson.annotations.SerializedName

/**
 * Only the first four fields lack defaults, so building one in code needs them, while the rest
 * start as null.
 */
data class ContentOptionWsModel(
    @SerializedName("title")
    var title: String,
    @SerializedName("context")
    var context: String,
    @SerializedName("productId")
    var productId: String,
    @SerializedName("storeId")
    var storeId: String,
    @SerializedName("groupId") // can be null
    var groupId: String? = null,
    @SerializedName("channelId") // can be null
    var channelId: String? = null,
    @SerializedName("offers")
    var offers: List<ContentOptionOfferWsModel>? = null,
    @SerializedName("diffusionList")
    var diffusionList: List<ContentOptionDiffusionWsModel>? = null,
    @SerializedName("action")
    var action: GaiaActionWsModel? = null,
    @SerializedName("publicId")
    var publicId: String? = null,
    @SerializedName("diffusionDate")
    var diffusionDate: Long? = null
)
