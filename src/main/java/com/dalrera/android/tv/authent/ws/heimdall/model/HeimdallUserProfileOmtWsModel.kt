/*
 * Same shape as the NextTv model, and Gson leaves services null, not empty, when its key is
 * absent.
 */
package com.dalrera.android.tv.authent.ws.heimdall.model

import com.google.gson.annotations.SerializedName

data class HeimdallUserProfileOmtWsModel(
    @SerializedName("status") val status: String? = null,
    @SerializedName("operator") val operator: String? = null,
    @SerializedName("services") val services: List<String>? = null
)
