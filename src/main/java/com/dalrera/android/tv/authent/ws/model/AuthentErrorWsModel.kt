/*
 * Gives Gson a target for an authentication error response body, so its identifiers, codes and
 * messages can be read from one object.
 */
package com.dalrera.android.tv.authent.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any key absent from the JSON stays null.
 */
internal data class AuthentErrorWsModel(
    @SerializedName("appExceptionId") var appExceptionId: String? = null,
    @SerializedName("exceptionMessage") var exceptionMessage: String? = null,
    @SerializedName("internalCode") var internalCode: String? = null,
    @SerializedName("internalMessage") var internalMessage: String? = null,
    @SerializedName("externalCode") var externalCode: String? = null,
    @SerializedName("userCode") var userCode: String? = null,
    @SerializedName("userMessage") var userMessage: String? = null
)
