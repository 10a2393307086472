/*
 * Carries the fields of an internal error message as parsed by Gson; every field is nullable, so
 * any key missing from the payload reads as null.
 */
package com.welvelia.android.exoplayer.v2.model

import com.google.gson.annotations.SerializedName

data class AsgardLicenseErrorInternalMessage(
    @SerializedName("appExceptionId") val appExceptionId: String?,
    @SerializedName("exceptionMessage") val exceptionMessage: String?,
    @SerializedName("internalCode") val internalCode: String?,
    @SerializedName("internalMessage") val internalMessage: String?,
    @SerializedName("userCode") val userCode: String?,
    @SerializedName("userMessage") val userMessage: String?
)
