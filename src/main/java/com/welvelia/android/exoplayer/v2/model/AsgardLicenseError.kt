/*
 * Gson maps a license error response onto these nullable fields, leaving absent keys null.
 */
package com.welvelia.android.exoplayer.v2.model

import com.google.gson.annotations.SerializedName

data class AsgardLicenseError(
    @SerializedName("status") val status: String?,
    @SerializedName("errorCode") val errorCode: String?,
    @SerializedName("errorDetails") val errorDetails: String?
)
