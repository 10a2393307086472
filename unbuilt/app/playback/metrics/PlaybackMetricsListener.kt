/*
 * Keeps a few playback figures that other code can read and forwards two kinds of player events to
 * a PlaybackReporter. Most of the AnalyticsListener callbacks are empty overrides. Load
 * completion, the three-argument audio and video input format callbacks, dropped frames, audio
 * underruns, audio sink errors and onEvents do the work. The public properties can only be written
 * by these callbacks and by reset(), which puts every one back to its starting value. For
 * droppedFrameCount that starting value is -1, meaning no report has arrived since creation or the
 * last reset.
 */
package app.playback.metrics

import logging.Log
import androidx.media3.common.DeviceInfo
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import java.io.IOException

/**
 * The adapter is used only in onEvents and onAudioSinkError. In onEvents its audioConfig.isEnabled
 * flag decides whether the audio-enabled report is sent at all.
 */
open class PlaybackMetricsListener(private val adapter: PlaybackReporter) : AnalyticsListener {
    /**
     * Holds the latest value passed as the fourth argument of onAudioUnderrun. Each underrun
     * overwrites it rather than adding to it, and reset() sets it back to 0.
     */
    var lastBytesLoaded: Long = 0
        private set
    /**
     * Starts at -1 rather than 0, so readers can tell "no dropped-frame report yet" apart from a
     * reported total of zero.
     */
    var droppedFrameCount: Int = -1
        private set
    /**
     * The running sum of the amount argument across every onAudioUnderrun call since creation or
     * reset. For example, underruns carrying 120 and then 80 leave it at 200.
     */
    var accumulatedLoadTimeMs: Long = 0
        private set
    /**
     * Changed only when a load completes, so started, canceled or failed loads leave the previous
     * URI in place.
     */
    var lastLoadUri: String? = null
        private set
    /**
     * Filled only by the three-argument onVideoInputFormatChanged. Format.sampleMimeType is
     * nullable, so a new format without a sample MIME type clears it back to null.
     */
    var videoSampleMimeType: String? = null
        private set
    /**
     * Filled only by the three-argument onAudioInputFormatChanged. As with video, a format lacking
     * a sample MIME type sets it to null.
     */
    var audioSampleMimeType: String? = null
        private set

    /**
     * Empty overrides like this one leave the event unhandled. Because the class is open and
     * override members stay open, a subclass can replace any of them.
     */
    override fun onAvailableCommandsChanged(eventTime: AnalyticsListener.EventTime, availableCommands: Player.Commands) {
    }

    override fun onMediaItemTransition(eventTime: AnalyticsListener.EventTime, mediaItem: MediaItem?, reason: Int) {
    }

    override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, tracks: Tracks) {
    }

    override fun onMediaMetadataChanged(eventTime: AnalyticsListener.EventTime, mediaMetadata: MediaMetadata) {
    }

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, value: Boolean) {
    }

    override fun onAudioSessionIdChanged(eventTime: AnalyticsListener.EventTime, value: Int) {
    }

    override fun onPlayWhenReadyChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, value: Int) {
    }

    override fun onAudioPositionAdvancing(eventTime: AnalyticsListener.EventTime, value: Long) {
    }

    override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) {
    }

    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime, value: Int) {
    }

    override fun onLoadingChanged(eventTime: AnalyticsListener.EventTime, value: Boolean) {
    }

    override fun onPlayerErrorChanged(eventTime: AnalyticsListener.EventTime, error: PlaybackException?) {
    }

    override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
    }

    override fun onTrackSelectionParametersChanged(eventTime: AnalyticsListener.EventTime, trackSelectionParameters: TrackSelectionParameters) {
    }

    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        // Stores the string form of the loaded URI, replacing any earlier value.
        lastLoadUri = loadEventInfo.uri.toString()
    }

    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    }

    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    }

    override fun onLoadError(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
    }

    override fun onRepeatModeChanged(eventTime: AnalyticsListener.EventTime, value: Int) {
    }

    override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {
    }

    override fun onIsLoadingChanged(eventTime: AnalyticsListener.EventTime, value: Boolean) {
    }

    override fun onAudioEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onAudioDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
    }

    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        // Called on every audio format change, so the field always reflects the most recent audio
        // input format, not the first one.
        audioSampleMimeType = format.sampleMimeType
    }

    override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
    }

    override fun onUpstreamDiscarded(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
    }

    override fun onCues(eventTime: AnalyticsListener.EventTime, cues: List<Cue>) {
    }

    override fun onCues(eventTime: AnalyticsListener.EventTime, cueGroup: CueGroup) {
    }

    override fun onAudioDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, value: Int, amount: Long, latest: Long) {
    }

    override fun onSkipSilenceEnabledChanged(eventTime: AnalyticsListener.EventTime, value: Boolean) {
    }

    override fun onVideoEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onVideoCodecError(eventTime: AnalyticsListener.EventTime, videoCodecError: Exception) {
    }

    override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
    }

    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        // Same rule as the audio case: the latest video input format wins.
        videoSampleMimeType = format.sampleMimeType
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        // The first report after creation or reset replaces the -1 marker; later ones add to it.
        // For example, drops of 3 and then 2 after a reset leave the count at 5.
        droppedFrameCount = maxOf(droppedFrameCount, 0) + droppedFrames
    }

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
    }

    override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, output: Any, renderTimeMs: Long) {
    }

    override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
    }

    override fun onShuffleModeChanged(eventTime: AnalyticsListener.EventTime, value: Boolean) {
    }

    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, value: Int) {
    }

    override fun onPlaybackSuppressionReasonChanged(eventTime: AnalyticsListener.EventTime, value: Int) {
    }

    override fun onVideoDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    }

    /**
     * This two-argument overload is left empty, so a format change is recorded only through the
     * three-argument version above.
     */
    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format) {
    }

    /**
     * onEvents is called with the whole set of events from one player update. That means at most
     * one audio-enabled log line and report is sent per call. When audioConfig.isEnabled is false,
     * nothing is logged or reported even if the event is present.
     */
    override fun onEvents(player: Player, events: AnalyticsListener.Events) {
        // 1007: the audio renderer was enabled
        if (events.contains(1007) && adapter.audioConfig.isEnabled) {
            Log.d("onEvents: EVENT_AUDIO_ENABLED")
            adapter.reportAudioEnabled()
        }
    }

    override fun onAudioDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializationDurationMs: Long) {
    }

    override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializationDurationMs: Long) {
    }

    override fun onAudioDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
    }

    override fun onVideoDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
    }

    /**
     * Empty, like its audio counterpart; videoSampleMimeType depends on the three-argument
     * overload alone.
     */
    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format) {
    }

    /**
     * The adapter receives the class name of the error's cause and the error's own message, and
     * either can be null.
     */
    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
        // For example, a sink error wrapping an IllegalStateException with message "write failed"
        // passes "java.lang.IllegalStateException" and "write failed". An error with no cause
        // passes null for the first argument.
        adapter.reportAudioSinkError(audioSinkError.cause?.javaClass?.name, audioSinkError.message)
    }

    override fun onDeviceVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Int, muted: Boolean) {
    }

    override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int) {
    }

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
    }

    override fun onVideoFrameProcessingOffset(eventTime: AnalyticsListener.EventTime, totalProcessingOffsetUs: Long, frameCount: Int) {
    }

    override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, value: Int) {
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, value: Int) {
    }

    override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onDrmSessionReleased(eventTime: AnalyticsListener.EventTime) {
    }

    /**
     * Releasing the player does not call reset(), so the collected values stay readable afterwards
     * until reset() is called explicitly.
     */
    override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime, error: Exception) {
    }

    override fun onAudioCodecError(eventTime: AnalyticsListener.EventTime, audioCodecError: Exception) {
    }

    override fun onDeviceInfoChanged(eventTime: AnalyticsListener.EventTime, deviceInfo: DeviceInfo) {
    }

    override fun onAudioUnderrun(eventTime: AnalyticsListener.EventTime, value: Int, amount: Long, latest: Long) {
        // Adds up across calls. Two underruns with amount 50 and 30 give 80 on top of whatever was
        // there before.
        accumulatedLoadTimeMs += amount
        // Unlike the sum above, this keeps only the newest value. After latest values of 4000 and
        // then 2500, it holds 2500.
        lastBytesLoaded = latest
    }

    /**
     * Call this between playback sessions so figures from the previous content do not mix into the
     * next. It touches only this object's properties and sends nothing to the adapter.
     */
    fun reset() {
        // Restores the -1 marker so the next onDroppedVideoFrames starts a new total instead of
        // adding to the old one.
        droppedFrameCount = -1
        accumulatedLoadTimeMs = 0L
        lastBytesLoaded = 0L
        lastLoadUri = null
        videoSampleMimeType = null
        audioSampleMimeType = null
    }
}
