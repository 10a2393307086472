package com.welvelia.android.exoplayer.v2.model

import wn.c_2

/**
 * All six fields are nullable; the user and internal code/message pairs may be set independently.
 */
data class AsgardLicenseErrorInternalMessage(
    @c_2("appExceptionId") val appExceptionId: String?,
    @c_2("exceptionMessage") val exceptionMessage: String?,
    @c_2("internalCode") val internalCode: String?,
    @c_2("internalMessage") val internalMessage: String?,
    @c_2("userCode") val userCode: String?,
    @c_2("userMessage") val userMessage: String?
)
