/*
 * Carries what a restart playback needs: the DRM stream, start and end offsets in milliseconds,
 * the channel, an optional program and whether an end boundary applies.
 */
package app.catalog2

import app.channel.Channel
import app.channel.Program
import player.media.MediaStream
import player.media.MultiDrmMediaStream

data class RestartData(val multiDrmMediaStream: MultiDrmMediaStream,
                       val startOffsetMs: Long,
                       val endOffsetMs: Long,
                       val channel: Channel,
                       val program: Program?,
                       val hasEndBoundary: Boolean) {
    /**
     * Computed from the stream type on every read rather than stored, so it always follows
     * multiDrmMediaStream.
     */
    val isLiveRestart: Boolean
        get() = multiDrmMediaStream.streamType == MediaStream.StreamType.LIVE_RESTART

    override fun toString(): String {
        return "RbpRestartData(multiDrmMediaStream=$multiDrmMediaStream, startOffsetMs=$startOffsetMs, endOffsetMs=$endOffsetMs, channel=$channel, program=$program, hasEndBoundary=$hasEndBoundary)"
    }
}
