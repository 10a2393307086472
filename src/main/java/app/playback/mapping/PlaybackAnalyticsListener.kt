/*
 * Forwards player events for seekable media to a PlaybackTracker that reports through the Kafka
 * broker data service, using the injected mapper to convert each stream. currentMediaInfo is the
 * shared state: only onMediaReloading sets it, onProgress and onCompleted report from it, and
 * onPlayingChanged reports a stop and then clears it. Once cleared, progress and completion report
 * nothing until the next reload.
 */
package app.playback.mapping

import app.media2.PlaybackTracker
import kafka.KafkaBrokerDataService
import logging.LoggerFactory
import player.MediaPlayer2
import player.PlayerEventListener
import player.PlayerEventListener.MediaInfo2

class PlaybackAnalyticsListener(
    private val converter: PlaybackItemMapper,
    kafkaBrokerDataService: KafkaBrokerDataService
) : PlayerEventListener {

    companion object {
        private val logger = LoggerFactory.getLogger(PlaybackAnalyticsListener::class.java)
    }

    private var currentMediaInfo: MediaInfo2? = null
    private val tracker = PlaybackTracker(kafkaBrokerDataService = kafkaBrokerDataService)

    override fun onStarted() {
        // not used
    }

    /**
     * Any play or pause change counts as a stop for seekable media, and the info is cleared
     * whether or not it was seekable.
     */
    override fun onPlayingChanged(isPlaying: Boolean) {
        currentMediaInfo?.takeIf { it.isSeekable }?.let {
            val mediaItem = converter.toPlaybackItem(it.mediaStream)
            tracker.onMediaStopped(mediaItem)
        }
        currentMediaInfo = null
    }

    override fun onProgress(
        playbackPositionInMs: Int,
        playbackTimeInMs: Long,
        playbackDurationInMs: Long
    ) {
        currentMediaInfo?.takeIf { it.isSeekable }?.let {
            val mediaItem = converter.toPlaybackItem(currentMediaInfo?.mediaStream)
            tracker.onPositionUpdate(mediaItem, playbackTimeInMs, playbackDurationInMs)
        }
    }

    override fun onBufferingChanged(isBuffering: Boolean) {
        // not used
    }

    override fun onSeeking() {}

    override fun onPositionChanged(mediaSeconds: Long) {
        // not used
    }

    override fun onCompleted() {
        currentMediaInfo?.takeIf { it.isSeekable }?.let {
            val mediaItem = converter.toPlaybackItem(it.mediaStream)
            tracker.onMediaStopped(mediaItem)
        }

    }

    override fun onMediaReloading(
        mediaInfo: MediaInfo2,
        mediaPlayer: MediaPlayer2,
        reloadingType: MediaPlayer2.ReloadMode
    ) {
        // This is the only place currentMediaInfo is set; onMediaInfoChanged does not store it.
        currentMediaInfo = mediaInfo
    }

    override fun onMediaInfoChanged(mediaInfo: MediaInfo2) {
        // Non-seekable or encrypted media is skipped entirely, including its tracks.
        if (mediaInfo.isSeekable.not() || mediaInfo.isEncrypted) return
        val mediaItem = converter.toPlaybackItem(mediaInfo.mediaStream)

        // The track names are set on the tracker before it is told about the media change.
        mediaInfo.audioTrack?.let { tracker.setAudioTrack(mediaItem, it.technicalName) }
        mediaInfo.videoTrack?.let { tracker.setCaptionTrack(mediaItem, it.technicalName) }
        // A new media is told to the tracker only when a stream is present.
        mediaInfo.mediaStream?.let { tracker.onMediaChanged(mediaItem) }
    }

    override fun onPrepared() {
        // not used
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        // not used
    }

    override fun onSkipped() {
        // not used
    }

    override fun onMediaEnded() {
        // not used
    }

    override fun onAdBreakStarted() {
        // not used
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {}

    override fun onStreamUrlChanged(url: String, host: String, isAdStream: Boolean) {
        // not used
    }
}
