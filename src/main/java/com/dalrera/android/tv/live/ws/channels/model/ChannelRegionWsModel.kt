package com.dalrera.android.tv.live.ws.channels.model

import wn.c_2

/**
 * Code stays null when the payload omits it; callers must handle that.
 */
data class ChannelRegionWsModel(
    @c_2("code")
    val code: String? = null
)
