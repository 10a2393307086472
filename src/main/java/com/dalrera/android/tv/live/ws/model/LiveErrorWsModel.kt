/*
 * Gson-mapped error body from a live web service, holding exception, internal and user-facing
 * codes and messages, all nullable and defaulting to null.
 */
package com.dalrera.android.tv.live.ws.model

import com.google.gson.annotations.SerializedName

data class LiveErrorWsModel(
    @SerializedName("appExceptionId")
    var appExceptionId: String? = null,
    @SerializedName("exceptionMessage")
    var exceptionMessage: String? = null,
    @SerializedName("internalCode")
    var internalCode: String? = null,
    @SerializedName("internalMessage")
    var internalMessage: String? = null,
    @SerializedName("userCode")
    var userCode: String? = null,
    @SerializedName("userMessage")
    var userMessage: String? = null
)
