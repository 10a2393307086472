package com.dalrera.android.tv.live.ws.channels.model

import wn.c_2

/**
 * Id defaults to null when absent, so consumers must null-check it.
 */
data class ChannelThirdPartyApplicationWsModel(
    @c_2("id")
    val id: String? = null
)
