/*
 * Gson-mapped progress record for partly watched content: its duration and how far playback got.
 */
package com.dalrera.android.tv.gen8.ws.content.model

import com.google.gson.annotations.SerializedName

/**
 * duration and watchingOffset have no defaults, so Kotlin callers must pass both; the other fields
 * fall back to empty or null.
 */
data class ContinueWatchingWsModel(
    @SerializedName("id") var id: String = "",
    @SerializedName("duration") var duration: Long,
    @SerializedName("watchingOffset") var watchingOffset: Long,
    @SerializedName("plurimediaId") var plurimediaId: String? = null,
    @SerializedName("language") var language: String? = null,
    @SerializedName("subtitlesLanguage") var subtitlesLanguage: String? = null,
    @SerializedName("serieId") var serieId: String? = null,
    @SerializedName("seasonId") var seasonId: String? = null
)
