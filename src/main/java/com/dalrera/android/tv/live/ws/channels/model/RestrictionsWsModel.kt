/*
 * Maps a JSON object of playback restriction flags with Gson; every flag defaults to false.
 */
package com.dalrera.android.tv.live.ws.channels.model

import com.google.gson.annotations.SerializedName

data class RestrictionsWsModel(
    @SerializedName("chromecast")
    var chromecast: Boolean = false,
    @SerializedName("airplay")
    val airplay: Boolean = false,
    @SerializedName("hdmi")
    val hdmi: Boolean = false,
    @SerializedName("lan")
    val lan: Boolean = false,
    @SerializedName("minResolution")
    val minResolution: Int? = null
)
