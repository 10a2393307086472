/*
 * Gson fills this record from a mobile line profile's JSON, and absent keys stay null.
 */
package com.dalrera.android.tv.authent.ws.heimdall.model

import com.google.gson.annotations.SerializedName

data class HeimdallUserProfileMobileLineWsModel(
    @SerializedName("status") val status: String? = null,
    @SerializedName("msisdn") val msisdn: String? = null,
    @SerializedName("operator") val operator: String? = null
)
