/*
 * Gson fills only status and operator here, and any other keys in the JSON are ignored.
 */
package com.dalrera.android.tv.authent.ws.heimdall.model

import com.google.gson.annotations.SerializedName

data class HeimdallUserProfileOttWsModel(
    @SerializedName("status") val status: String? = null,
    @SerializedName("operator") val operator: String? = null
)
