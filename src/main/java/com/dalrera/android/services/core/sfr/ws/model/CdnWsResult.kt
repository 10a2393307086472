/*
 * Holds one service call's outcome; SERVICE_TUTORIAL is the only service name defined here.
 */
package com.dalrera.android.services.core.sfr.ws.model

data class CdnWsResult(

        val service: String,

        val isSuccessful: Boolean,

        var localTs: Long = 0,

        var version: String = "",

        var errorType: String = ""
) {

    companion object {

        const val SERVICE_TUTORIAL = "tutorial"

    }
}
