/*
 * Holds three Gson-mapped playback flags from channel JSON; each defaults to false when omitted.
 */
package com.dalrera.android.tv.live.ws.channels.model

import com.google.gson.annotations.SerializedName

data class AntiFastForwardWsModel(
    @SerializedName("npvr")
    val npvr: Boolean = false,
    @SerializedName("timeShift")
    val timeShift: Boolean = false,
    @SerializedName("startOver")
    val startOver : Boolean = false
)
