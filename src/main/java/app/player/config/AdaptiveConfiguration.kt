package app.player.config

/**
 * AdaptiveConfiguration defines the configuration of the adaptive track selection.
 *
 * @property name the name of the configuration.
 * @property minDurationForQualityIncreaseMs the minimum duration of media that needs to be
 * buffered for a quality increase to be considered.
 * @property maxDurationForQualityDecreaseMs the maximum duration of media that needs to be
 * buffered for a quality decrease to be considered.
 * @property minDurationToRetainAfterDiscardMs the minimum duration of buffered media to retain
 * after a discard.
 * @property maxWidthToDiscard the maximum width of buffered media that may be discarded.
 * @property maxHeightToDiscard the maximum height of buffered media that may be discarded.
 * @property bandwidthFraction the fraction of the estimated bandwidth to use.
 * @property bufferedFractionToLiveEdgeForQualityIncrease the fraction of the duration to the live
 * edge that needs to be buffered before considering switching to a higher quality.
 */
data class AdaptiveConfiguration(
    val name: String,
    val minDurationForQualityIncreaseMs: Int = 5000,
    val maxDurationForQualityDecreaseMs: Int = 25000,
    val minDurationToRetainAfterDiscardMs: Int = 5000,
    val maxWidthToDiscard: Int = 1279,
    val maxHeightToDiscard: Int = 719,
    val bandwidthFraction: Float = 0.75f,
    val bufferedFractionToLiveEdgeForQualityIncrease: Float = 0.75f
) {

    /**
     * The default instance is shared; being an immutable data class, callers derive variants with
     * copy() instead of mutating it.
     */
    companion object {
        /**
         * Discard limits of 1279 by 719 sit one pixel under 1280 by 720, so only media below that
         * resolution may be discarded. Both bandwidthFraction and the live-edge fraction default
         * to 0.75, i.e. three quarters of the estimate.
         */
        private val defaultConfiguration = AdaptiveConfiguration(
            name = "adaptive_conf_default"
        )

        /**
         * A [AdaptiveConfiguration] with default values.
         */
        @JvmStatic
        fun getDefault(): AdaptiveConfiguration {
            // Returns the same instance on every call.
            return defaultConfiguration
        }
    }
}
