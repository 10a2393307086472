package com.dalrera.android.tv.live.ws.channels.model

import wn.c_2

/**
 * Each flag defaults to false when its key is absent, so omitted features count as not blocked.
 */
data class AntiFastForwardWsModel(
    @c_2("npvr")
    val npvr: Boolean = false,
    @c_2("timeShift")
    val timeShift: Boolean = false,
    @c_2("startOver")
    val startOver : Boolean = false
)
