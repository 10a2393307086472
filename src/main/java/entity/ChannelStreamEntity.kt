package entity

import wn.c_2

/**
 * url, drm and format are always present. Bitrate, definition and the CAS fields may be null, so
 * readers must handle absence.
 */
data class ChannelStreamEntity(
    @field:c_2("url")
    val url: String,
    @field:c_2("drm")
    val drm: String,
    @field:c_2("format")
    val format: String,
    @field:c_2("bitrate")
    val bitrate: Int?,
    @field:c_2("definition")
    val definition: String?,
    @field:c_2("casId")
    val casId: String?,
    @field:c_2("casProvider")
    val casProvider: String?,
    @field:c_2("casServiceId")
    val casServiceId: String?,
)
