package com.welvelia.android.exoplayer.v2.tuningmanager.ws.model

import app.player.config.AntiFastForwardConfiguration
import wn.c_2

/**
 * WS Tuning manager anti fast forward configuration model
 *
 * @property name Anti fast forward configuration name.
 */
data class WsAntiFastForwardConfiguration(
    @c_2("name")
    val name: String?,
    @c_2("repartitionKeys")
    val repartitionKey: List<String>?,
    @c_2("isAntiFastForwardEnabled")
    val isAntiFastForwardEnabled: Boolean?,
    @c_2("isAntiFastForwardEnabledOnInitialSeek")
    val isAntiFastForwardEnabledOnInitialSeek: Boolean?,
    @c_2("disableAFFOnAdBreaksBeforePlayerFirstPosition")
    val disableAFFOnAdBreaksBeforePlayerFirstPosition: Boolean?,
    @c_2("disableAFFOnAlreadyPlayedAdBreaks")
    val disableAFFOnAlreadyPlayedAdBreaks: Boolean?,
    @c_2("disableAFFOnAdBreaksAtEdgesOfManifest")
    val disableAFFOnAdBreaksAtEdgesOfManifest: Boolean?,
    @c_2("resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak")
    val resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak: Boolean?,
    @c_2("movePlayheadBackToTheStartOfLastAdBreak")
    val movePlayheadBackToTheStartOfLastAdBreak: Boolean?
) {
    /**
     * Transform [WsAntiFastForwardConfiguration] into [AntiFastForwardConfiguration]
     * @return [AntiFastForwardConfiguration], or null when no name is set
     */
    fun toAntiFastForwardConfiguration(): AntiFastForwardConfiguration? {
        // A config with no name is dropped as a whole, even if every flag is present; callers must
        // handle the null. The repartition keys are never passed on.
        return name?.let{
            // Missing flags fall back to per-field defaults that are not uniform: anti fast
            // forward itself and the before-first-position rule default to off, while the
            // initial-seek rule, the other ad break exemptions, resume and playhead rewind default
            // to on. So a payload with only a name yields a configuration where anti fast forward
            // is disabled.
            AntiFastForwardConfiguration(
                name = name,
                isAntiFastForwardEnabled = isAntiFastForwardEnabled ?: false,
                isAntiFastForwardEnabledOnInitialSeek = isAntiFastForwardEnabledOnInitialSeek ?: true,
                disableAFFOnAdBreaksBeforePlayerFirstPosition = disableAFFOnAdBreaksBeforePlayerFirstPosition ?: false,
                disableAFFOnAlreadyPlayedAdBreaks = disableAFFOnAlreadyPlayedAdBreaks ?: true,
                disableAFFOnAdBreaksAtEdgesOfManifest = disableAFFOnAdBreaksAtEdgesOfManifest ?: true,
                resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak = resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak ?: true,
                movePlayheadBackToTheStartOfLastAdBreak = movePlayheadBackToTheStartOfLastAdBreak ?: true
            )
        }
    }
}
