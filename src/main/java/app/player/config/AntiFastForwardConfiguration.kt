package app.player.config

/**
 * AntiFastForwardConfiguration defines the configuration of the anti fast-forward mechanism.
 *
 * @property name the name of the configuration.
 * @property isAntiFastForwardEnabled should anti fast-forward mechanism be enabled.
 * @property isAntiFastForwardEnabledInDebugMode should anti fast-forward mechanism be enabled in debug mode.
 * @property isAntiFastForwardEnabledOnInitialSeek should anti fast-forward mechanism be enabled
 * on the initial seek.
 * @property disableAntiFastForwardOnAdBreaksBeforePlayerFirstPosition should anti fast-forward
 * mechanism be disabled on ad breaks placed before the first position of the player.
 * @property disableAntiFastForwardOnAlreadyPlayedAdBreaks should anti fast-forward mechanism be
 * disabled on ad breaks that were already played.
 * @property disableAntiFastForwardOnAdBreaksAtEdgesOfManifest should anti fast-forward mechanism
 * be disabled on ad breaks at edges of the manifest.
 * @property resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak should playback be resumed
 * at the desired position after a played ad break.
 * @property movePlayheadBackToTheStartOfLastAdBreak should the playhead be moved back to the
 * start of the last ad break.
 */
data class AntiFastForwardConfiguration(
    var name: String,
    val isAntiFastForwardEnabled: Boolean = false,
    val isAntiFastForwardEnabledInDebugMode: Boolean = false,
    val isAntiFastForwardEnabledOnInitialSeek: Boolean = true,
    val disableAntiFastForwardOnAdBreaksBeforePlayerFirstPosition: Boolean = false,
    val disableAntiFastForwardOnAlreadyPlayedAdBreaks: Boolean = true,
    val disableAntiFastForwardOnAdBreaksAtEdgesOfManifest: Boolean = true,
    val resumePlaybackAtTheDesiredPositionAfterPlayedAdBreak: Boolean = true,
    val movePlayheadBackToTheStartOfLastAdBreak: Boolean = true
) {

    /**
     * With these defaults the mechanism is off, as isAntiFastForwardEnabled is false; the
     * remaining flags only matter once it is enabled.
     */
    companion object {
        /**
         * name is a var, so this shared default can be renamed in place and the change is seen by
         * every caller of getDefault().
         */
        private val defaultConfiguration = AntiFastForwardConfiguration(
            name = "anti_fast_forward_conf_default"
        )

        /**
         * A [AntiFastForwardConfiguration] with default values.
         */
        @JvmStatic
        fun getDefault(): AntiFastForwardConfiguration {
            // Returns the same shared instance on every call, not a copy.
            return defaultConfiguration
        }
    }
}
