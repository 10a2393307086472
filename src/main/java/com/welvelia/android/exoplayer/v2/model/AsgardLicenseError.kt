package com.welvelia.android.exoplayer.v2.model

import wn.c_2

/**
 * Every field is nullable; errorDetails stays a plain string, not the details type.
 */
data class AsgardLicenseError(
    @c_2("status") val status: String?,
    @c_2("errorCode") val errorCode: String?,
    @c_2("errorDetails") val errorDetails: String?
)
