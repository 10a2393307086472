/*
 * Holds time-shift stream data mapped by Gson: an optional stream list and start and end
 * timestamps that default to -1 when not set.
 */
package com.dalrera.android.tv.live.ws.channels.model

import com.google.gson.annotations.SerializedName

data class TimeShiftStreamsWsModel(
    @SerializedName("streams")
    val streams: List<ChannelStreamWsModel>? = null,
    @SerializedName("startTimestamp")
    val startTimestamp: Long = -1L,
    @SerializedName("endTimestamp")
    val endTimestamp: Long = -1L
)
