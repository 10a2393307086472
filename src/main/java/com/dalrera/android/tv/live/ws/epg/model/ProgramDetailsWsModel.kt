/*
 * Holds one program entry mapped from JSON by Gson, with each field bound to its serialized key.
 * Nearly all fields are nullable with null defaults, so absent keys stay null; isLive defaults to
 * false, and channelLogos has no default, so Kotlin callers must pass it. isValid checks only the
 * identifying and timing fields, not title or images.
 */
package com.dalrera.android.tv.live.ws.epg.model

import com.dalrera.android.tv.live.ws.model.ImageWsModel
import com.google.gson.annotations.SerializedName

data class ProgramDetailsWsModel(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("channelId") val channelId: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("championShipName") val championShipName: String? = null,
    @SerializedName("championShipRound") val championShipRound: String? = null,
    @SerializedName("festivalName") val festivalName: String? = null,
    @SerializedName("startDate")
    var startDate: Long? = null,
    @SerializedName("endDate")
    var endDate: Long? = null,
    @SerializedName("duration")
    var durationScd: Int? = null,
    @SerializedName("isRestartable")
    var isRestartable: Boolean? = null,
    @SerializedName("isMultiplexable")
    var isMultiplexable: Boolean? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("moralityLevel")
    var moralityLevel: Int? = null,
    @SerializedName("isLive")
    val isLive: Boolean = false,
    @SerializedName("nextDiffusionDate")
    var nextDiffusionDate: Long? = null,
    @SerializedName("eventName") val eventName: String? = null,
    @SerializedName("eventPlace") val eventPlace: String? = null,
    @SerializedName("channelLogos") val channelLogos: List<ImageWsModel>?,
    @SerializedName("images")
    var images: List<ImageWsModel>? = null,
    @SerializedName("optaId") val optaId: String? = null,
    @SerializedName("sdApiId") val sdApiId: String? = null,
    @SerializedName("seasonId")
    var seasonId: String? = null,
    @SerializedName("competitionId") val competitionId: String? = null) {

    // A program with a null title or description still passes; only id, channelId and both dates
    // are required.
    fun isValid(): Boolean {
        return id != null && channelId != null && startDate != null && endDate != null
    }

}
