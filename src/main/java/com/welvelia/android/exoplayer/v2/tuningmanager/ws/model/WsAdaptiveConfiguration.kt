package com.welvelia.android.exoplayer.v2.tuningmanager.ws.model

import app.player.config.AdaptiveConfiguration
import wn.c_2

data class WsAdaptiveConfiguration(
    // Configuration name
    @c_2("name") val name: String?,
    @c_2("type") val type: List<String>?,
    @c_2("repartitionKeys") val repartitionKey: List<String>?,
    @c_2("minDurationForQualityIncreaseMs") val minDurationForQualityIncreaseMs: Int?,
    @c_2("maxDurationForQualityDecreaseMs") val maxDurationForQualityDecreaseMs: Int?,
    @c_2("minDurationToRetainAfterDiscardMs") val minDurationToRetainAfterDiscardMs: Int?,
    @c_2("maxWidthToDiscard") val maxWidthToDiscard: Int?,
    @c_2("maxHeightToDiscard") val maxHeightToDiscard: Int?,
    @c_2("bandwidthFraction") val bandwidthFraction: Float?,
    @c_2("bufferedFractionToLiveEdgeForQualityIncrease") val bufferedFractionToLiveEdgeForQualityIncrease: Float?
) {

    fun toAdaptiveConfiguration(): AdaptiveConfiguration? {
        // Without a name the whole configuration is dropped and null is returned.
        val configName = name ?: return null
        return AdaptiveConfiguration(
            configName,
            minDurationForQualityIncreaseMs ?: 5000,
            maxDurationForQualityDecreaseMs ?: 25000,
            minDurationToRetainAfterDiscardMs ?: 5000,
            maxWidthToDiscard ?: 1279,
            maxHeightToDiscard ?: 719,
            bandwidthFraction ?: 0.75f,
            bufferedFractionToLiveEdgeForQualityIncrease ?: 0.75f
        )
    }
}
