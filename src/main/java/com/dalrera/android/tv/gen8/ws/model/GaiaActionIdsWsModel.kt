package com.dalrera.android.tv.gen8.ws.model

import wn.c_2

/**
 * Each id is nullable and defaults to null, so only the keys a given action carries get set.
 */
data class GaiaActionIdsWsModel(

    @field:c_2("menuId")
    var menuId: String? = null,
    @field:c_2("universe")
    var universe: String? = null,
    @field:c_2("contentId")
    var contentId: String? = null,
    @field:c_2("storeId")
    var storeId: String? = null,
    @field:c_2("categoryId")
    var categoryId: String? = null,
    @field:c_2("recordingId")
    var recordingId: String? = null,
    @field:c_2("channelId")
    var channelId: String? = null,
    @field:c_2("spotId")
    var spotId: String? = null,
    @field:c_2("subMenuId")
    var subMenuId: String? = null,
    @field:c_2("appId")
    var appId: String? = null,
    @field:c_2("url")
    var url: String? = null,
    @field:c_2("isLeaf")
    var isLeaf: String? = null,
    @field:c_2("tileId")
    var tileId: String? = null,

    @field:c_2("preferredImageRatio")
    var preferredImageRatio: String? = null,

    @field:c_2("optionId")
    var optionId: String? = null,

    @field:c_2("serviceId")
    var serviceId: String? = null
)
