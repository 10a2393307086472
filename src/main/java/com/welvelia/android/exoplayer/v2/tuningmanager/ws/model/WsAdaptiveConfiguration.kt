/*
 * Gson model of an adaptive streaming configuration received from a web service, turned into the
 * player's AdaptiveConfiguration by toAdaptiveConfiguration. The type and repartitionKeys lists
 * are read from JSON but not carried into the conversion.
 */
package com.welvelia.android.exoplayer.v2.tuningmanager.ws.model

import app.player.config.AdaptiveConfiguration
import com.google.gson.annotations.SerializedName

data class WsAdaptiveConfiguration(
    // Configuration name
    @SerializedName("name") val name: String?,
    @SerializedName("type") val type: List<String>?,
    @SerializedName("repartitionKeys") val repartitionKey: List<String>?,
    @SerializedName("minDurationForQualityIncreaseMs") val minDurationForQualityIncreaseMs: Int?,
    @SerializedName("maxDurationForQualityDecreaseMs") val maxDurationForQualityDecreaseMs: Int?,
    @SerializedName("minDurationToRetainAfterDiscardMs") val minDurationToRetainAfterDiscardMs: Int?,
    @SerializedName("maxWidthToDiscard") val maxWidthToDiscard: Int?,
    @SerializedName("maxHeightToDiscard") val maxHeightToDiscard: Int?,
    @SerializedName("bandwidthFraction") val bandwidthFraction: Float?,
    @SerializedName("bufferedFractionToLiveEdgeForQualityIncrease") val bufferedFractionToLiveEdgeForQualityIncrease: Float?
) {

    /**
     * Returns null without a name; every other missing number falls back to a default, so JSON
     * holding only name "hd" and bandwidthFraction 0.5 gives ("hd", 5000, 25000, 5000, 1279, 719,
     * 0.5, 0.75).
     */
    fun toAdaptiveConfiguration(): AdaptiveConfiguration? {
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
