/*
 * Describes one stream of a channel, with URL, DRM and format always present and optional bitrate,
 * definition and CAS fields.
 */
package entity

import com.google.gson.annotations.SerializedName

/**
 * Gson annotations sit on the backing fields, so the JSON keys stay fixed even if properties are
 * renamed.
 */
data class ChannelStreamEntity(
    @field:SerializedName("url")
    val url: String,
    @field:SerializedName("drm")
    val drm: String,
    @field:SerializedName("format")
    val format: String,
    @field:SerializedName("bitrate")
    val bitrate: Int?,
    @field:SerializedName("definition")
    val definition: String?,
    @field:SerializedName("casId")
    val casId: String?,
    @field:SerializedName("casProvider")
    val casProvider: String?,
    @field:SerializedName("casServiceId")
    val casServiceId: String?,
)
