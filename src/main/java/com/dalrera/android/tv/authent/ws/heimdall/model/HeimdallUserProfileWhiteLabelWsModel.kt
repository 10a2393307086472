/*
 * Gson maps contractId, externalId, status and operator onto this record, and any key missing from
 * the JSON leaves its field null.
 */
package com.dalrera.android.tv.authent.ws.heimdall.model

import com.google.gson.annotations.SerializedName

data class HeimdallUserProfileWhiteLabelWsModel(
    @SerializedName("contractId") val contractId: String? = null,
    @SerializedName("externalId") val externalId: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("operator") val operator: String? = null,
)
