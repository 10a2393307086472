package app.player.config

/**
 * LoadControlConfiguration defines a load control configuration.
 * @property name the name of the configuration.
 * @property minBufferMs the minimum duration of media that the player will attempt to ensure is
 * buffered at all times, in milliseconds.
 * @property maxBufferMs the maximum duration of media that the player will attempt to buffer, in
 * milliseconds.
 * @property bufferForPlaybackMs the duration of media that must be buffered for playback to start
 * or resume following a user action such as a seek, in milliseconds.
 * @property bufferForPlaybackAfterRebufferMs the duration of media that must be buffered for
 * playback to resume after a rebuffer, in milliseconds. A rebuffer is defined to be caused by
 * buffer depletion rather than a user action.
 * @property targetBufferBytes the desired limit on the number of bytes the player will attempt to
 * buffer.
 * @property prioritizeTimeOverSizeThresholds whether buffer time constraints take priority over
 * buffer size constraints.
 */
data class LoadControlConfiguration(
    var name: String,
    val minBufferMs: Int = 60000,
    val maxBufferMs: Int = 180000,
    val bufferForPlaybackMs: Int = 2500,
    val bufferForPlaybackAfterRebufferMs: Int = 5000,
    val targetBufferBytes: Int = 67108864,
    val prioritizeTimeOverSizeThresholds: Boolean = false
) {

    /**
     * Both configurations are shared instances whose name is a var; renaming one affects all
     * callers. Use copy() for variants.
     */
    companion object {
        /**
         * Defaults keep 60 s to 180 s of media buffered, need 2.5 s to start and 5 s after a
         * rebuffer, and target 67108864 bytes, which is 64 MiB.
         */
        private val defaultConfiguration = LoadControlConfiguration(
            name = "load_control_conf_default"
        )

        // Playback starts or resumes without waiting for any media to be buffered.
        private val trickModeDefaultConfiguration = LoadControlConfiguration(
            name = "trick_mode_load_control_conf_default",
            minBufferMs = 60000,
            maxBufferMs = 180000,
            bufferForPlaybackMs = 0,
            bufferForPlaybackAfterRebufferMs = 0
        )

        /**
         * A [LoadControlConfiguration] with default values.
         */
        @JvmStatic
        fun getDefault(): LoadControlConfiguration {
            return defaultConfiguration
        }

        /**
         * Same buffer bounds as the default, but with zero start and rebuffer thresholds so
         * playback resumes at once, as suited to trick mode.
         */
        @JvmStatic
        fun getTrickModeDefault(): LoadControlConfiguration {
            return trickModeDefaultConfiguration
        }
    }
}
