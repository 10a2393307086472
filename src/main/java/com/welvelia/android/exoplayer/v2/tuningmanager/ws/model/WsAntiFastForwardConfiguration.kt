/*
 * Holds the anti fast forward settings read from the tuning manager's JSON, where Gson maps each
 * field from the key named in its SerializedName annotation. Every field is nullable, so a key
 * missing from the payload arrives as null rather than failing parsing.
 * toAntiFastForwardConfiguration then turns this loose model into the player's
 * AntiFastForwardConfiguration, replacing each null flag with a fixed default.
 */
package com.welvelia.android.exoplayer.v2.tuningmanager.ws.model

import app.player.config.AntiFastForwardConfiguration
import com.google.gson.annotations.SerializedName

/**
 * WS Tuning manager anti fast forward configuration model
 *
 * @property name Anti fast forward configuration name.
 */
data class WsAntiFastForwardConfiguration(
    @SerializedName("name")
    val name: String?,
    @SerializedName("repartitionKeys")
    val repartitionKey: List<String>?,
    @SerializedName("isAntiFastForwardEnabled")
    val isAntiFastForwardEnabled: Boolean?,
    @SerializedName("isAntiFastForwardEnabledOnInitialSeek")
    val isAntiFastForwardEnabledOnInitialSeek: Boolean?,
    @SerializedName("disableAFFOnAdBreaksBeforePlayerFirstPosition")
    val disableAFFOnAdBreaksBeforePlayerFirstPosition: Boolean?,
    @SerializedName("disableAFFOnAlreadyPlayedAdBreaks")
    val disableAFFOnAlreadyPlayedAdBreaks: Boolean?,
    @SerializedName("disableAFFOnAdBreaksAtEdgesOfManifest")
    val disableAFFOnAdBreaksAtEdgesOfManifest: Boolean?,
    @SerializedName("resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak")
    val resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak: Boolean?,
    @SerializedName("movePlayheadBackToTheStartOfLastAdBreak")
    val movePlayheadBackToTheStartOfLastAdBreak: Boolean?
) {
    /**
     * Transform [WsAntiFastForwardConfiguration] into [AntiFastForwardConfiguration]
     * @return [AntiFastForwardConfiguration], or null when no name is set
     */
    fun toAntiFastForwardConfiguration(): AntiFastForwardConfiguration? {
        // A missing name discards the whole entry, whatever flags are set, so callers must handle
        // a null result.
        return name?.let{
            // Null flags fall back to false for isAntiFastForwardEnabled and the
            // before-first-position option, and to true for all others. For example, JSON carrying
            // only a name yields anti fast forward disabled, yet with the initial-seek flag true.
            AntiFastForwardConfiguration(
                name = name,
                isAntiFastForwardEnabled = isAntiFastForwardEnabled ?: false,
                isAntiFastForwardEnabledOnInitialSeek = isAntiFastForwardEnabledOnInitialSeek ?: true,
                disableAntiFastForwardOnAdBreaksBeforePlayerFirstPosition = disableAFFOnAdBreaksBeforePlayerFirstPosition ?: false,
                disableAntiFastForwardOnAlreadyPlayedAdBreaks = disableAFFOnAlreadyPlayedAdBreaks ?: true,
                disableAntiFastForwardOnAdBreaksAtEdgesOfManifest = disableAFFOnAdBreaksAtEdgesOfManifest ?: true,
                resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak = resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak ?: true,
                movePlayheadBackToTheStartOfLastAdBreak = movePlayheadBackToTheStartOfLastAdBreak ?: true
            )
        }
    }
}
