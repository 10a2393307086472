/*
 * Gson fills this read-only record from a landline profile's JSON, and because every field is
 * nullable, any absent key reads as null.
 */
package com.dalrera.android.tv.authent.ws.heimdall.model

import com.google.gson.annotations.SerializedName

/**
 * maxAllowedTvApps is a boxed Int, so null means absent rather than zero.
 */
data class HeimdallUserProfileLandLineWsModel(
    @SerializedName("status") val status: String? = null,
    @SerializedName("operator") val operator: String? = null,
    @SerializedName("infrastructure") val infrastructure: String? = null,
    @SerializedName("offerType") val offerType: String? = null,
    @SerializedName("idur") val idur: String? = null,
    @SerializedName("loginRadius") val loginRadius: String? = null,
    @SerializedName("maxAllowedTvApps") val maxAllowedTvApps: Int? = null
)
