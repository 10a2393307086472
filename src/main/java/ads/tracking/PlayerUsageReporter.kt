/*
 * Measures how long the current stream stays loaded and sends play and duration events for it.
 * onMediaReloading closes any previous session and starts a new one for the incoming stream. For
 * the NONE and counter-resetting reload modes, it also sends a play event. onMediaEnded and
 * onPlayingChanged(false) close the session. A duration event needs a nonzero playDurationMillis,
 * which only onCompleted adds, and only after onStopped has stamped pauseStartMillis. Events are
 * sent only when the stream was seekable and both an event name and a label exist.
 */
package ads.tracking

import app.playback2.PlayerBase.PlayerCallbacks
import com.dalrera.android.services.common.api.data.Event
import logging.LoggerFactory
import player.MediaPlayer2
import player.MediaPlayer2.ReloadMode
import player.PlayerEventListener
import player.PlayerEventListener.MediaInfo2
import player.media.MediaStream

/**
 * Reporter du décompte du temps de visionnement du player sur media courant.
 * En fonction du type de média et de son état, le rapport d'utilisation peut ne pas être transmis.
 */
class PlayerUsageReporter(private val exoMediaPlayerReporter: PlayerCallbacks) : PlayerEventListener {

    companion object {
        private val LOG = LoggerFactory.getLogger(PlayerUsageReporter::class.java)
    }

    private var currentMedia: MediaStream? = null
    private var sessionStartMillis = 0L
    private var pauseStartMillis = 0L
    private var playDurationMillis = 0L
    private var firstFrameDelayMillis = 0L
    /**
     * Copied from the media's seekable flag on each reload; when it is false, neither play nor
     * duration events are sent.
     */
    private var reportingEnabled = true


    private fun durationEventName(mediaStream: MediaStream) = when (mediaStream.streamType) {
        MediaStream.StreamType.LIVE -> "duration_live"
        MediaStream.StreamType.LIVE_RESTART -> "duration_restart"
        MediaStream.StreamType.REPLAY -> "duration_catchup"
        MediaStream.StreamType.VOD -> "duration_vod"
        MediaStream.StreamType.NPVR -> "duration_npvr"
        MediaStream.StreamType.RADIO -> "duration_radio"
        MediaStream.StreamType.OTHER -> "duration_other"
        else -> null
    }

    private fun finishSession() {
        // The reported duration is wall-clock time since the session started, not
        // playDurationMillis, which only decides whether anything is sent. The stored stream is
        // cleared even when nothing is sent.
        if (playDurationMillis > 0 && sessionStartMillis > 0) {
            currentMedia?.let {
                sendDurationEvent(it, System.currentTimeMillis() - sessionStartMillis)
            }
            sessionStartMillis = 0L
            playDurationMillis = 0L
        }
        currentMedia = null
    }

    private fun sendDurationEvent(mediaStream: MediaStream, durationMillis: Long) {
        if (reportingEnabled) {
            val event = durationEventName(mediaStream) ?: return
            val label = exoMediaPlayerReporter.getLabel(mediaStream) ?: return
            val event2 = Event.newBuilder()
                .type(event)
                .key(label)
                .value((durationMillis/1000).toString())
            exoMediaPlayerReporter.getExtras(mediaStream)?.let {
                event2.kvStore(it)
            }
            event2.addToKvStore("mode", "device")
            exoMediaPlayerReporter.getPlayerInfo().onEvent(event2.build())
        }
    }

    private fun sendPlayEvent(mediaStream: MediaStream) {
        if (reportingEnabled) {
            val event = playEventName(mediaStream) ?: return
            val label = exoMediaPlayerReporter.getLabel(mediaStream) ?: return
            val event2 = Event.newBuilder()
                .typeUserAction()
                .key(event)
                .value(label)
            exoMediaPlayerReporter.getExtras(mediaStream)?.let {
                event2.kvStore(it)
            }
            event2.addToKvStore("mode", "device")
            exoMediaPlayerReporter.getPlayerInfo().onEvent(event2.build())
        }
    }

    private fun playEventName(mediaStream: MediaStream) = when (mediaStream.streamType) {
        MediaStream.StreamType.LIVE -> "live_play"
        MediaStream.StreamType.LIVE_RESTART -> "restart_play"
        MediaStream.StreamType.REPLAY -> "catchup_play"
        MediaStream.StreamType.VOD -> "vod_play"
        MediaStream.StreamType.NPVR -> "npvr_play"
        MediaStream.StreamType.RADIO -> "radio_play"
        MediaStream.StreamType.OTHER -> "other_play"
        else -> null
    }

    override fun onMediaEnded() {
        finishSession()
    }

    override fun onMediaReloading(mediaInfo: MediaInfo2, mediaPlayer: MediaPlayer2, reloadingType: ReloadMode) {
        finishSession()
        currentMedia = mediaInfo.mediaStream
        // Every timer restarts here, after the previous session was closed with its own start
        // time.
        reportingEnabled = mediaInfo.isSeekable
        sessionStartMillis = System.currentTimeMillis()
        pauseStartMillis = 0L
        playDurationMillis = 0L
        firstFrameDelayMillis = 0L
        when(reloadingType) {
            ReloadMode.NONE,
            ReloadMode.RELOAD_WITH_ERROR_COUNTER_RESET -> {
                currentMedia?.let { sendPlayEvent(it) }
            }
            else -> {}
        }
    }

    override fun onCompleted() {
        // The first completion in a session fixes the delay, and later completions leave it.
        if (firstFrameDelayMillis == 0L) {
            firstFrameDelayMillis = System.currentTimeMillis() - sessionStartMillis
        }
        // Time is added only while playDurationMillis is still zero, counted from the last
        // onStopped stamp. A stop at 20,000 ms and a completion at 23,000 ms add 3,000 ms, which
        // allows the duration report.
        if (playDurationMillis == 0L && pauseStartMillis != 0L) {
            playDurationMillis += System.currentTimeMillis() - pauseStartMillis
        }
    }

    override fun onPlayingChanged(playing: Boolean) {
        // Resuming playback does nothing; only a stop of playback ends the session.
        if (!playing) {
            finishSession()
        }
    }

    override fun onStopped() {
        pauseStartMillis = System.currentTimeMillis()
    }

}
