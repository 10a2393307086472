package com.dalrera.android.tv.live.ws.channels.model

import wn.c_2

/**
 * Fields are mutable and all nullable, defaulting to null when missing.
 */
data class ChannelStreamWsModel(
    @c_2("drm")
    var drm: String? = null,
    @c_2("format")
    var format: String? = null,
    @c_2("url")
    var url: String? = null,
    @c_2("bitrate")
    var bitrate: Int? = null,
    @c_2("definition")
    var definition: String? = null,
    @c_2("casId")
    var casId: String? = null,
    @c_2("casProvider")
    var casProvider: String? = null,
    @c_2("casServiceId")
    var casServiceId: String? = null
) {
    /**
     * Only format and url are required; drm, bitrate, definition and CAS fields may be null on a
     * valid stream.
     */
    fun isValid(): Boolean {
        return format != null && url != null
    }
}
