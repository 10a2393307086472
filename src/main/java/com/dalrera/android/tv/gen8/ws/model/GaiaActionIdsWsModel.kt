/*
 * Gson-mapped set of identifiers for an action, each an optional string keyed by its
 * SerializedName and null when the payload leaves it out.
 */
package com.dalrera.android.tv.gen8.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Every field, isLeaf included, is a nullable String rather than a typed value, so any boolean or
 * numeric meaning has to be read from the text; no field is required and the class does no
 * checking of its own.
 */
data class GaiaActionIdsWsModel(

    @field:SerializedName("menuId")
    var menuId: String? = null,
    @field:SerializedName("universe")
    var universe: String? = null,
    @field:SerializedName("contentId")
    var contentId: String? = null,
    @field:SerializedName("storeId")
    var storeId: String? = null,
    @field:SerializedName("categoryId")
    var categoryId: String? = null,
    @field:SerializedName("recordingId")
    var recordingId: String? = null,
    @field:SerializedName("channelId")
    var channelId: String? = null,
    @field:SerializedName("spotId")
    var spotId: String? = null,
    @field:SerializedName("subMenuId")
    var subMenuId: String? = null,
    @field:SerializedName("appId")
    var appId: String? = null,
    @field:SerializedName("url")
    var url: String? = null,
    @field:SerializedName("isLeaf")
    var isLeaf: String? = null,
    @field:SerializedName("tileId")
    var tileId: String? = null,

    @field:SerializedName("preferredImageRatio")
    var preferredImageRatio: String? = null,

    @field:SerializedName("optionId")
    var optionId: String? = null,

    @field:SerializedName("serviceId")
    var serviceId: String? = null
)
