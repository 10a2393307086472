/*
 * Carries a web-service error for Gson, pairing an internal name and message with a user-facing
 * code and message; every field is nullable and defaults to null.
 */
package com.dalrera.android.tv.device.ws.model

import com.google.gson.annotations.SerializedName

data class AsgardErrorWsModel(
        @SerializedName("internalErrorName")
        var internalErrorName: String? = null,
        @SerializedName("internalMessage")
        var internalMessage: String? = null,
        @SerializedName("userErrorCode")
        var userErrorCode: String? = null,
        @SerializedName("userMessage")
        var userMessage: String? = null
)
