/*
 * Forwards selected Media3 analytics callbacks to a PlaybackStats object: video size,
 * dropped-frame counts, audio and video codec strings, the media time range of cancelled loads,
 * and a reset when the first frame renders. The stats object is held only through a SoftReference,
 * so each callback looks it up again. Once the reference is cleared, every callback silently does
 * nothing.
 */
package app.styles

import androidx.media3.common.Format
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.lang.ref.SoftReference

/**
 * Player event forwarder
 */
class PlayerEventForwarder(exoPlayerQS: PlaybackStats) : AnalyticsListener {
    /**
     * A soft reference lets the stats object be reclaimed under memory pressure instead of being
     * kept alive by this listener.
     */
    private val qosRef: SoftReference<PlaybackStats> = SoftReference<PlaybackStats>(exoPlayerQS)

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
        this.qosRef.get()?.setVideoSize(videoSize.width, videoSize.height)
    }

    /**
     * Passes Media3's dropped-frame count and the span in milliseconds that it covers, unchanged.
     */
    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        this.qosRef.get()?.setFrameCounts(droppedFrames, elapsedMs)
    }

    /**
     * Format.codecs is nullable, so setAudioCodec may receive null.
     */
    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        this.qosRef.get()?.setAudioCodec(format.codecs)
    }

    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        // -9223372036854775807L marks an unset time
        if (mediaLoadData.mediaStartTimeMs != -9223372036854775807L) {
            // Only the start time is checked against the unset marker; the end time is passed as
            // given.
            this.qosRef.get()?.setElapsedTime(mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs)
        }
    }

    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        this.qosRef.get()?.setVideoCodec(format.codecs)
    }

    /**
     * Runs once each time the player renders its first frame after a reset or a new output.
     */
    override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, output: Any, renderTimeMs: Long) {
        this.qosRef.get()?.resetElapsed()
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(PlayerEventForwarder::class.java)
    }
}
