package com.dalrera.android.tv.live.ws.channels.model

import wn.c_2

/**
 * Timestamps default to -1 when absent from the payload, so -1 means unknown rather than epoch
 * zero.
 */
data class RestartStreamsWsModel(
    @c_2("streams")
    val streams: List<ChannelStreamWsModel>? = null,
    @c_2("startTimestamp")
    val startTimestamp: Long = -1L,
    @c_2("endTimestamp")
    val endTimestamp: Long = -1L
)
