package app.styles

import app.playback2.ExoMediaPlayer
import androidx.media3.common.Player
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import player.MediaPlayer2
import player.PlayerEventListener
import player.media.PlayerError
import java.lang.ref.SoftReference

/**
 * App player QoS listener
 */
class PlayerQosListener(qosProvider: PlaybackStats) : PlayerEventListener {
    /**
     * Both the stats sink and the player are held softly, so callbacks after either is collected
     * are silently dropped.
     */
    private val qosRef: SoftReference<PlaybackStats> = SoftReference<PlaybackStats>(qosProvider)
    private var playerRef: SoftReference<MediaPlayer2>? = null

    /**
     * Maps player states 1 to 4 to text; state 3 is split into playing or paused by playWhenReady, and a
     * null player or any other value gives "unknown".
     */
    private fun formatPlaybackState(player: Player?): String {
        val state = player?.playbackState
        val str = when {
            state != null && 2 == state -> "buffering"
            state != null && 4 == state -> "ended"
            state != null && 1 == state -> "idle"
            state != null && 3 == state -> if (player!!.playWhenReady) "playing" else "paused"
            else -> "unknown"
        }
        return String.format("%s", str)
    }

    /**
     * On player prepared
     */
    override fun onPrepared() {
        this.qosRef.get()?.pauseView()
    }

    /**
     * On player started
     */
    override fun onStarted() {
        this.qosRef.get()?.resetView()
    }

    /**
     * On playing state changed
     */
    override fun onPlayingChanged(playing: Boolean) {
        this.qosRef.get()?.refreshView()
    }

    /**
     * On media info updated
     */
    override fun onMediaInfoUpdated(mediaInfo: PlayerEventListener.MediaInfo2) {
        // Nothing is reported until onMediaReloaded has supplied a player, and only an
        // ExoMediaPlayer is handled.
        if (this.playerRef != null) {
            val player = this.playerRef?.get() as? ExoMediaPlayer

            if (player != null) {
                val exoMediaPlayer = player.playLeft
                val qos = this.qosRef.get()

                if (qos != null) {
                    if (player.isPlaying) {
                        if (exoMediaPlayer != null) {
                            // Difference of the content's buffered position and the position from the inner player is stored as the
                            // bitrate value.
                            val segmentDuration = exoMediaPlayer.contentBufferedPosition - exoMediaPlayer.currentPosition
                            qos.setBitrateValue(segmentDuration)
                        }

                        qos.setStartTime(mediaInfo.startPosition)
                        qos.setFormats(mediaInfo.audioTrack, mediaInfo.videoTrack)
                        // Set the current data path
                        val mediaStream = mediaInfo.mediaStream
                        mediaStream?.mediaContent?.let { mediaContent ->
                            qos.setDataPath(mediaContent.title)
                        }
                    } else {
                        qos.setBitrateValue(0L)
                        qos.recordLatency(0, 0L, 0L)
                    }

                    // Status, renderer, decoder and audio fields are updated whether or not
                    // playback is active.
                    qos.setStatus(this.formatPlaybackState(exoMediaPlayer))
                    qos.setRendererName(mediaInfo.format)
                    qos.setDecoderName(mediaInfo.subtitle)
                    qos.setAudioRenderer(mediaInfo.title)
                }
            }
        }
    }

    /**
     * On player stopped
     */
    override fun onStopped() {
        this.qosRef.get()?.startView()
    }

    /**
     * On media ended
     */
    override fun onCompleted() {
        this.qosRef.get()?.hideView()
    }

    /**
     * On repeat mode changed
     */
    override fun onRepeatModeChanged(mode: Int) {
        this.qosRef.get()?.setFormatNote(mode.toString())
    }

    /**
     * On media load progress
     */
    override fun onProgress(i: Int, j: Long, j2: Long) {
        this.qosRef.get()?.recordLatency(i, j, j2)
    }

    /**
     * On player error
     */
    override fun onError(mediaPlayerError: PlayerError) {
        this.qosRef.get()?.showError(mediaPlayerError)
    }

    /**
     * On media reloaded in a player
     */
    override fun onMediaReloaded(mediaInfo: PlayerEventListener.MediaInfo2, mediaPlayer: MediaPlayer2, reloadingType: MediaPlayer2.ReloadMode) {
        // Replaces the tracked player on every reload so later media info updates read the current
        // player.
        this.playerRef = SoftReference(mediaPlayer)
        this.qosRef.get()?.onPlayerChanged()
    }

    /**
     * On ad break started
     */
    override fun onAdBreakStarted() {
        this.qosRef.get()?.updateView()
    }

    override fun onPlayerEvent() {
        this.qosRef.get()?.handlePlayerEvent()
    }

    /**
     * On media stream host changed
     */
    override fun onStreamUrlChanged(url: String, host: String, hasBundle: Boolean) {
        this.qosRef.get()?.setStreamUrl(host)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(PlayerQosListener::class.java)
    }
}
