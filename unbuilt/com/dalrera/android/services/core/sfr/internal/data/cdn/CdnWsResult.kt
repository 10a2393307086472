/*
 * Records one service call's outcome: the service name and success flag, plus mutable timestamp,
 * version and error type.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn

internal data class CdnWsResult(
    val service: String,
    val isSuccessful: Boolean,
    var localTs: Long = 0,
    var version: String = "",
    var errorType: String = ""
) {

    companion object {
        /** Service name for the tutorial */
        internal const val SERVICE_TUTORIAL = "tutorial"
    }
}
