/*
 * Gson-mapped diffusion entry. Every field is nullable except isLive, which defaults to false.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an instance can be built with no arguments and filled in
 * later.
 */
data class ContentOptionDiffusionWsModel(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("startDate")
    var startDate: Long? = null,
    @SerializedName("endDate")
    var endDate: Long? = null,
    @SerializedName("duration")
    var duration: Int? = null,
    @SerializedName("isLive")
    var isLive: Boolean = false
)
