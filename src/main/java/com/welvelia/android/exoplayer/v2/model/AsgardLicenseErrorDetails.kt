/*
 * Holds an internal error name and message, filled by Gson from matching JSON keys.
 */
package com.welvelia.android.exoplayer.v2.model

import com.google.gson.annotations.SerializedName

data class AsgardLicenseErrorDetails(
    @SerializedName("internalErrorName") val internalErrorName: String?,
    @SerializedName("internalMessage") val internalMessage: String?
)
