/*
 * Settings are chosen per stream for adaptive streaming and load control; the anti fast forward
 * settings take no stream, so one choice serves every stream.
 */
package app.player.config

import player.media.MediaStream

/** Picks the adaptive, buffering and anti fast forward settings the player uses for a stream. */
interface SourceSelector {
    fun getAdaptiveConfiguration(mediaStream: MediaStream): AdaptiveConfiguration

    fun getLoadControlConfiguration(mediaStream: MediaStream): LoadControlConfiguration

    fun getAntiFastForwardConfiguration(): AntiFastForwardConfiguration
}
