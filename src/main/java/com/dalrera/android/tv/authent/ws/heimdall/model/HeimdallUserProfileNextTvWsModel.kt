/*
 * Gson-bound record for a profile's status, operator and services, where an absent services key
 * leaves null rather than an empty list.
 */
package com.dalrera.android.tv.authent.ws.heimdall.model

import com.google.gson.annotations.SerializedName

data class HeimdallUserProfileNextTvWsModel(
    @SerializedName("status") val status: String? = null,
    @SerializedName("operator") val operator: String? = null,
    @SerializedName("services") val services: List<String>? = null
)
