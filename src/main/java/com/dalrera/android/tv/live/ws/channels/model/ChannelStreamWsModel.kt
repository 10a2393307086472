/*
 * Holds one Gson-parsed stream entry whose fields are all nullable and reassignable.
 */
package com.dalrera.android.tv.live.ws.channels.model

import com.google.gson.annotations.SerializedName

data class ChannelStreamWsModel(
    @SerializedName("drm")
    var drm: String? = null,
    @SerializedName("format")
    var format: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("bitrate")
    var bitrate: Int? = null,
    @SerializedName("definition")
    var definition: String? = null,
    @SerializedName("casId")
    var casId: String? = null,
    @SerializedName("casProvider")
    var casProvider: String? = null,
    @SerializedName("casServiceId")
    var casServiceId: String? = null
) {
    /**
     * Only format and url are required, so a stream with both but null drm, bitrate and CAS fields
     * still counts as valid.
     */
    fun isValid(): Boolean {
        return format != null && url != null
    }
}
