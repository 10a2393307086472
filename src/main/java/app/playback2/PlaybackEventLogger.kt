/*
 * Listens to Media3 analytics events and IMA ad events for a player. Almost every callback only
 * calls through to the AnalyticsListener default. Three handlers do their own work: the timeline
 * handler builds a window, period and ad description plus time strings; the loading handler resets
 * the reference clock those times are measured from; and the tracks handler scans formats for
 * selection flags. Times become seconds text through formatSeconds, which uses the French-locale
 * number format.
 */
package app.playback2

import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import com.google.ads.interactivemedia.v3.api.AdEvent
import org.slf4j.LoggerFactory
import java.io.IOException
import java.text.NumberFormat
import java.util.Locale
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener

class PlaybackEventLogger : AnalyticsListener, AdEvent.AdEventListener {

    companion object {
        private val LOG = LoggerFactory.getLogger(PlaybackEventLogger::class.java)

        private val secondsFormat: NumberFormat = NumberFormat.getInstance(Locale.US).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
            isGroupingUsed = false
        }
    }


    /**
     * A reference point on the SystemClock.elapsedRealtime() clock, the same base as
     * eventTime.realtimeMs. It is set at construction and moved forward whenever loading starts,
     * so timeline times read as seconds since the latest load began.
     */
    private var playStartRealtime = SystemClock.elapsedRealtime()
    /**
     * A French-locale NumberFormat uses a comma as the decimal separator and by default at most
     * three fraction digits, so 1.5 seconds prints as "1,5".
     */
    private var numberFormat: NumberFormat = NumberFormat.getInstance(Locale.FRANCE)


    /**
     * Converts milliseconds to seconds as a float before formatting, so 2500 gives 2.5f and "2,5",
     * and a negative difference keeps its minus sign. A float holds about seven significant
     * digits, so very large millisecond values lose precision in the fraction.
     */
    private fun formatSeconds(timeMs: Long): String {
        if (timeMs == C.TIME_UNSET) {
            return "?"
        }
        return numberFormat.format(timeMs / 1000f)
    }

    /**
     * Like most overrides below, this only calls the AnalyticsListener default implementation and
     * adds nothing of its own.
     */
    override fun onAudioDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs)
    }

    override fun onAudioEnabled(eventTime: AnalyticsListener.EventTime, counters: DecoderCounters) {
        super.onAudioEnabled(eventTime, counters)
    }

    override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs)
    }

    override fun onAudioUnderrun(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long, timestampMs: Long) {
        super.onAudioUnderrun(eventTime, droppedFrames, elapsedMs, timestampMs)
    }

    /**
     * Reads the period index, window index and ad position from eventTime to build a description.
     * It then turns the event's real-time offset and its playback position into seconds text.
     */
    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {
        eventTime.timeline.periodCount
        eventTime.timeline.windowCount

        // With no eventTime.mediaPeriodId there is no period, so the period text stays empty and is never
        // appended below.
        val period = if (eventTime.mediaPeriodId != null) {
            // getIndexOfPeriod returns C.INDEX_UNSET when the uid is not in this timeline, and
            // that constant is printed as a number.
            eventTime.timeline.getIndexOfPeriod(eventTime.mediaPeriodId!!.periodUid).toString()
        } else {
            ""
        }
        // windowIndex is always present, so the text starts with the window even when there is no
        // period.
        var windowPeriod = "window=${eventTime.windowIndex}"
        if (eventTime.mediaPeriodId != null) {
            windowPeriod += ", period=$period"
            // The ad group and ad index are added only when eventTime.mediaPeriodId.isAd() is true, giving text
            // like "window=0, period=..., adGroup=1, ad=0".
            if (eventTime.mediaPeriodId!!.isAd()) {
                windowPeriod += ", adGroup=${eventTime.mediaPeriodId!!.adGroupIndex}"
                windowPeriod += ", ad=" + eventTime.mediaPeriodId!!.adIndexInAdGroup
            }
        }
        // Measures real time since playStartRealtime; for example, realtimeMs 12500 with a start
        // of 10000 gives 2500 ms and "2,5".
        val realtime = formatSeconds(eventTime.realtimeMs - playStartRealtime)
        // An unset eventTime.eventPlaybackPositionMs produces "?" instead of a number, because formatSeconds checks for
        // that marker value.
        val extra = formatSeconds(eventTime.eventPlaybackPositionMs)
        super.onTimelineChanged(eventTime, reason)
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
        super.onPlayerError(eventTime, error)
    }

    override fun onAudioDisabled(eventTime: AnalyticsListener.EventTime, counters: DecoderCounters) {
        super.onAudioDisabled(eventTime, counters)
    }

    override fun onRepeatModeChanged(eventTime: AnalyticsListener.EventTime, value: Int) {
        super.onRepeatModeChanged(eventTime, value)
    }

    override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {
        super.onMetadata(eventTime, metadata)
    }

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
        super.onVideoSizeChanged(eventTime, videoSize)
    }

    override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) {
        super.onPlaybackParametersChanged(eventTime, playbackParameters)
    }

    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime, error: Exception) {
        super.onDrmSessionManagerError(eventTime, error)
    }

    override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
        super.onDownstreamFormatChanged(eventTime, mediaLoadData)
    }

    override fun onUpstreamDiscarded(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
        super.onUpstreamDiscarded(eventTime, mediaLoadData)
    }

    override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {
        super.onVolumeChanged(eventTime, volume)
    }

    override fun onLoadError(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
    }

    override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int) {
        super.onSurfaceSizeChanged(eventTime, width, height)
    }

    override fun onAudioPositionAdvancing(eventTime: AnalyticsListener.EventTime, timestampMs: Long) {
        super.onAudioPositionAdvancing(eventTime, timestampMs)
    }

    override fun onPlaybackSuppressionReasonChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {
        super.onPlaybackSuppressionReasonChanged(eventTime, reason)
    }

    override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {
        super.onSeekStarted(eventTime)
    }

    /**
     * The reason-only onPositionDiscontinuity overload is overridden alongside the one taking old
     * and new PositionInfo further down, and both only call the default.
     */
    override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, reason: Int) {
        super.onPositionDiscontinuity(eventTime, reason)
    }

    override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime) {
        super.onDrmKeysLoaded(eventTime)
    }

    override fun onPlayWhenReadyChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(eventTime, playWhenReady, reason)
    }

    override fun onMediaMetadataChanged(eventTime: AnalyticsListener.EventTime, mediaMetadata: MediaMetadata) {
        super.onMediaMetadataChanged(eventTime, mediaMetadata)
    }

    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData)
    }


    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
        super.onAudioSinkError(eventTime, audioSinkError)
    }

    override fun onMediaItemTransition(eventTime: AnalyticsListener.EventTime, mediaItem: MediaItem?, reason: Int) {
        super.onMediaItemTransition(eventTime, mediaItem, reason)
    }

    override fun onAudioDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
        super.onAudioDecoderReleased(eventTime, decoderName)
    }

    override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime) {
        super.onDrmKeysRestored(eventTime)
    }

    /**
     * onLoadingChanged is overridden next to onIsLoadingChanged below, but only onIsLoadingChanged
     * resets the clock.
     */
    override fun onLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {
        super.onLoadingChanged(eventTime, isLoading)
    }

    override fun onVideoEnabled(eventTime: AnalyticsListener.EventTime, counters: DecoderCounters) {
        super.onVideoEnabled(eventTime, counters)
    }

    override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime) {
        super.onDrmKeysRemoved(eventTime)
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, bufferSize: Int, bufferDurationMs: Long) {
        super.onDroppedVideoFrames(eventTime, bufferSize, bufferDurationMs)
    }

    override fun onAdEvent(adEvent: AdEvent) {
    }

    override fun onVideoDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
        super.onVideoDecoderReleased(eventTime, decoderName)
    }

    override fun onIsLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {
        super.onIsLoadingChanged(eventTime, isLoading)

        // Only a change to loading resets the start. A change to not loading leaves it alone, so
        // timeline times keep counting from the last time loading began.
        if (isLoading) {
            playStartRealtime = SystemClock.elapsedRealtime()
        }
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
        super.onPlaybackStateChanged(eventTime, state)
    }

    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
    }

    /**
     * Walks every format of every track group, but reads metadata only for formats whose selectionFlags
     * are nonzero.
     */
    override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, tracks: Tracks) {
        super.onTracksChanged(eventTime, tracks)

        val trackGroupCount = tracks.groups.size
        for (groupIndex in 0..<trackGroupCount) {
            // groups already holds Tracks.Group elements, so the cast does not change the value.
            val trackGroup = tracks.groups.get(groupIndex) as Tracks.Group
            // mediaTrackGroup.length is the number of formats in the group, so every track in the
            // group is visited, whether or not it is selected.
            for (trackIndex in 0..<trackGroup.mediaTrackGroup.length) {
                val format: Format = trackGroup.mediaTrackGroup.getFormat(trackIndex)
                // selectionFlags is a bit set of C.SELECTION_FLAG_DEFAULT, FORCED and AUTOSELECT,
                // so this test passes if any one of them is set.
                if (format.selectionFlags != 0) {
                    val metadata = trackGroup.mediaTrackGroup.getFormat(trackIndex).metadata
                }
            }
        }
    }

    override fun onVideoFrameProcessingOffset(eventTime: AnalyticsListener.EventTime, timestampMs: Long, audioSessionId: Int) {
        super.onVideoFrameProcessingOffset(eventTime, timestampMs, audioSessionId)
    }

    override fun onSkipSilenceEnabledChanged(eventTime: AnalyticsListener.EventTime, skipSilenceEnabled: Boolean) {
        super.onSkipSilenceEnabledChanged(eventTime, skipSilenceEnabled)
    }

    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        super.onAudioInputFormatChanged(eventTime, format, decoderReuseEvaluation)
    }

    override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason)
    }

    override fun onShuffleModeChanged(eventTime: AnalyticsListener.EventTime, shuffleModeEnabled: Boolean) {
        super.onShuffleModeChanged(eventTime, shuffleModeEnabled)
    }

    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        super.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation)
    }

    override fun onAudioCodecError(eventTime: AnalyticsListener.EventTime, audioCodecError: Exception) {
        super.onAudioCodecError(eventTime, audioCodecError)
    }

    override fun onVideoDisabled(eventTime: AnalyticsListener.EventTime, counters: DecoderCounters) {
        super.onVideoDisabled(eventTime, counters)
    }

    /**
     * Release only calls the default; playStartRealtime is not reset here.
     */
    override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) {
        super.onPlayerReleased(eventTime)
    }

    override fun onVideoCodecError(eventTime: AnalyticsListener.EventTime, videoCodecError: Exception) {
        super.onVideoCodecError(eventTime, videoCodecError)
    }

    override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, output: Any, renderTimeMs: Long) {
        super.onRenderedFirstFrame(eventTime, output, renderTimeMs)
    }
}
