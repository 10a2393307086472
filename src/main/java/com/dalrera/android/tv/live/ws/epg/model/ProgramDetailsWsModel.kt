package com.dalrera.android.tv.live.ws.epg.model

import com.dalrera.android.tv.live.ws.model.ImageWsModel
import wn.c_2

/**
 * Every field is nullable or defaulted, so a JSON object missing any key still builds a model;
 * call isValid before using it.
 */
data class ProgramDetailsWsModel(
    @c_2("id")
    var id: String? = null,
    @c_2("channelId") val channelId: String? = null,
    @c_2("title")
    var title: String? = null,
    @c_2("genre") val genre: String? = null,
    @c_2("type")
    var type: String? = null,
    @c_2("championShipName") val championShipName: String? = null,
    @c_2("championShipRound") val championShipRound: String? = null,
    @c_2("festivalName") val festivalName: String? = null,
    @c_2("startDate")
    var startDate: Long? = null,
    @c_2("endDate")
    var endDate: Long? = null,
    @c_2("duration")
    var durationScd: Int? = null,
    @c_2("isRestartable")
    var isRestartable: Boolean? = null,
    @c_2("isMultiplexable")
    var isMultiplexable: Boolean? = null,
    @c_2("description")
    var description: String? = null,
    @c_2("moralityLevel")
    var moralityLevel: Int? = null,
    @c_2("isLive")
    val isLive: Boolean = false,
    @c_2("nextDiffusionDate")
    var nextDiffusionDate: Long? = null,
    @c_2("eventName") val eventName: String? = null,
    @c_2("eventPlace") val eventPlace: String? = null,
    @c_2("channelLogos") val channelLogos: List<ImageWsModel>?,
    @c_2("images")
    var images: List<ImageWsModel>? = null,
    @c_2("optaId") val optaId: String? = null,
    @c_2("sdApiId") val sdApiId: String? = null,
    @c_2("seasonId")
    var seasonId: String? = null,
    @c_2("competitionId") val competitionId: String? = null) {

    /**
     * Requires id, channelId, startDate and endDate; every other field, including title and
     * durationScd, may be null on a valid program.
     */
    fun isValid(): Boolean {
        return id != null && channelId != null && startDate != null && endDate != null
    }

}
