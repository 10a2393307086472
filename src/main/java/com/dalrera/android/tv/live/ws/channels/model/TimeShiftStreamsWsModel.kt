package com.dalrera.android.tv.live.ws.channels.model

import wn.c_2

/**
 * Same shape as the restart model; -1 timestamps mark a window the payload did not supply.
 */
data class TimeShiftStreamsWsModel(
    @c_2("streams")
    val streams: List<ChannelStreamWsModel>? = null,
    @c_2("startTimestamp")
    val startTimestamp: Long = -1L,
    @c_2("endTimestamp")
    val endTimestamp: Long = -1L
)
