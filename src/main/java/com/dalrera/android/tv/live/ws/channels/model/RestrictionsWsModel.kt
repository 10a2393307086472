package com.dalrera.android.tv.live.ws.channels.model

import wn.c_2

/**
 * Flags default to false when missing; minResolution stays null when the field is absent.
 */
data class RestrictionsWsModel(
    @c_2("chromecast")
    var chromecast: Boolean = false,
    @c_2("airplay")
    val airplay: Boolean = false,
    @c_2("hdmi")
    val hdmi: Boolean = false,
    @c_2("lan")
    val lan: Boolean = false,
    @c_2("minResolution")
    val minResolution: Int? = null
)
