/*
 * Relays player events to the analytics tracker for one media item at a time. onMediaReloading
 * binds the player and enables reporting only for seekable media; a stop of playback reports
 * stopPlayback and disables reporting until the next reload. For non-live streams the duration is
 * sent once, the first time a later stop, completion or ad break finds a positive duration.
 */
package app.player2

import org.slf4j.LoggerFactory
import player.MediaPlayer2
import player.PlayerEventListener
import player.media.MediaStream

/**
 * Forwards the playback events of the current player to the analytics tracker.
 */
class PlaybackStatsListener : PlayerEventListener {
    private var player: MediaPlayer2? = null
    /**
     * Starts true with no player, so events before the first reload report a null position.
     */
    private var enabled = true
    private var pendingResume = false

    private fun reset() {
        player = null
        enabled = false
        pendingResume = false
    }

    private fun flushPendingResume() {
        if (pendingResume) {
            // A null or zero duration leaves the flag set, so the next qualifying event tries
            // again.
            player?.getDuration()?.takeIf { it > 0 }?.let {
                PianoTracker.getInstance().analytics.updateDuration(it)
                pendingResume = false
            }
        }
    }

    override fun onPrepared() {
        if (enabled) {
            PianoTracker.getInstance().analytics.updatePosition(player?.getCurrentPosition())
        }
    }

    override fun onMediaEnded() {
    }

    override fun onStarted() {
        if (enabled) {
            val currentPosition = player?.getCurrentPosition()
            PianoTracker.getInstance().analytics.play(currentPosition)
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        if (enabled && !isPlaying) {
            PianoTracker.getInstance().analytics.stopPlayback()
            reset() // It is re-enabled in onMediaReloaded()
        }
    }

    override fun onStopped() {
        if (enabled) {
            flushPendingResume()
            PianoTracker.getInstance().analytics.pauseForBuffer(player?.getCurrentPosition())
        }
    }

    override fun onCompleted() {
        if (enabled) {
            val p = player
            if (p != null && p.isPlaying() && !p.isPrepared()) {
                flushPendingResume()
                PianoTracker.getInstance().analytics.play(p.getCurrentPosition())
            }
        }
    }

    override fun onAdBreakStarted() {
        if (enabled) {
            val p = player
            if (p != null && p.isPlaying() && !p.isPrepared()) {
                flushPendingResume()
                PianoTracker.getInstance().analytics.play(p.getCurrentPosition())
            }
        }
    }

    override fun onMediaReloading(mediaInfo: PlayerEventListener.MediaInfo2,
                                 mediaPlayer: MediaPlayer2,
                                 reloadingType: MediaPlayer2.ReloadMode) {
        // Clearing first drops the previous player even when the new media is not seekable.
        reset()

        enabled = mediaInfo.isSeekable
        if (enabled) {
            player = mediaPlayer

            // With no stream, nothing stays pending and no buffer start is reported.
            mediaInfo.mediaStream?.let {
                pendingResume = when (it.streamType) {
                    // Live streams never send a duration.
                    MediaStream.StreamType.LIVE, MediaStream.StreamType.LIVE_RESTART -> false
                    else -> true
                }

                PianoTracker.getInstance().analytics.onBufferStart()
            }
        }
    }

    companion object {
        private val log  = LoggerFactory.getLogger(PlaybackStatsListener::class.java)
    }
}
