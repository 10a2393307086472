package com.welvelia.android.exoplayer.v2.model

import wn.c_2

/**
 * Both fields are nullable, so callers must handle a missing name or message.
 */
data class AsgardLicenseErrorDetails(
    @c_2("internalErrorName") val internalErrorName: String?,
    @c_2("internalMessage") val internalMessage: String?
)
