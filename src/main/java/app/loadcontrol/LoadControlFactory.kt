/*
 * Copies a LoadControlConfiguration's buffer settings onto a media3 DefaultLoadControl builder and
 * returns that same builder.
 */
package app.loadcontrol

import androidx.media3.exoplayer.DefaultLoadControl
import app.player.config.LoadControlConfiguration

/** Applies a [LoadControlConfiguration]'s buffering settings to a load control builder. */
object LoadControlFactory {
    /**
     * Must run before build(), after which the builder accepts no setters. setBufferDurationsMs
     * throws IllegalArgumentException unless maxBufferMs ≥ minBufferMs ≥ both playback buffers,
     * and both playback buffers are non-negative.
     */
    fun create(builder: DefaultLoadControl.Builder, configuration: LoadControlConfiguration): DefaultLoadControl.Builder =
        builder
            .setBufferDurationsMs(
                configuration.minBufferMs,
                configuration.maxBufferMs,
                configuration.bufferForPlaybackMs,
                configuration.bufferForPlaybackAfterRebufferMs
            )
            .setTargetBufferBytes(configuration.targetBufferBytes)
            .setPrioritizeTimeOverSizeThresholds(configuration.prioritizeTimeOverSizeThresholds)
}
