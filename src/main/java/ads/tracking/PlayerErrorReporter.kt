/*
 * Turns player error callbacks into analytics events for the stream that is currently loaded.
 * onMediaReloading stores that stream, and onPlayingChanged or onMediaEnded clears it; onError
 * reports nothing while no stream is stored. A fatal error becomes an error event keyed by the
 * play event name, plus a separate media error event when it is marked as a content error.
 * Non-fatal and statistic errors become a player event keyed by the error code. When
 * trickModeEnabled is set, these keys carry a trick-mode marker.
 */
package ads.tracking

import app.playback2.PlayerBase.PlayerCallbacks
import com.dalrera.android.services.common.api.data.Event
import logging.LoggerFactory
import player.MediaPlayer2
import player.MediaPlayer2.ReloadMode
import player.PlayerEventListener
import player.PlayerEventListener.MediaInfo2
import player.media.Criticality
import player.media.MediaStream
import player.media.PlayerError

class PlayerErrorReporter(
    private val exoMediaPlayerReporter: PlayerCallbacks,
    private val trickModeEnabled: Boolean)  : PlayerEventListener {
    companion object {
        private val LOG = LoggerFactory.getLogger(PlayerErrorReporter::class.java)
    }

    private var currentMedia: MediaStream? = null
    private var interruptionCount = 0

    /**
     * With trick mode on, "vod_play" becomes "vod_play_trickmode"; null and empty strings pass
     * through unchanged.
     */
    private fun trickModeSuffix(str: String?): String? {
        return str?.let {
            if (trickModeEnabled && it.isNotEmpty()) "${it}_trickmode" else it
        }
    }

    /**
     * With trick mode on, "E1#timeout" becomes "trickmode:E1#timeout"; null and empty strings are
     * returned as given.
     */
    private fun trickModeKey(str: String?): String? {
        return str?.let {
            if (trickModeEnabled && it.isNotEmpty()) "trickmode:$it" else it
        }
    }

    /**
     * Stream types outside the listed ones yield null, and then reportFatalError skips its error
     * event.
     */
    private fun playEventName(mediaStream: MediaStream) = trickModeSuffix(
        when (mediaStream.streamType) {
            MediaStream.StreamType.LIVE -> "live_play"
            MediaStream.StreamType.LIVE_RESTART -> "restart_play"
            MediaStream.StreamType.REPLAY -> "catchup_play"
            MediaStream.StreamType.VOD -> "vod_play"
            MediaStream.StreamType.NPVR -> "npvr_play"
            MediaStream.StreamType.RADIO -> "radio_play"
            MediaStream.StreamType.OTHER -> "other_play"
            else -> null
        }
    )

    private fun addExtrasToKvStore(event2: Event.Builder, extras: Map<String, String>) {
        for (key in extras.keys) {
            event2.addToKvStore(key, extras.getValue(key))
        }
    }

    /**
     * Keys and values are turned into strings through templates. A null map gives null, and if two
     * keys print the same, the later entry wins.
     */
    private fun HashMap<*, *>?.asKv(): Map<String, String>? = this?.entries?.associate { "${it.key}" to "${it.value}" }

    private fun clearMedia() {
        currentMedia = null
    }

    private fun reportMediaError(mediaStream: MediaStream, mediaPlayerError: PlayerError) {
        // The event is built only when the stream has content; its value joins the content id and
        // title with " - ".
        mediaStream.mediaContent?.also {
            val event2 = Event.newBuilder()
                .type("player_media_error")
                .key(trickModeKey("${mediaPlayerError.code}#${mediaPlayerError.message}"))
                .value("${it.id} - ${it.title}")
                .kvStore(mediaPlayerError.metadata.asKv())
            event2.addInfoToKvStore("${mediaPlayerError.code}#${mediaPlayerError.message}")
            exoMediaPlayerReporter.getExtras(mediaStream)?.let {
                addExtrasToKvStore(event2, it)
            }
            exoMediaPlayerReporter.getPlayerInfo().onEvent(event2.build())
        }
    }

    private fun reportFatalError(mediaStream: MediaStream, mediaPlayerError: PlayerError) {
        playEventName(mediaStream)?.also {
            val event2 = Event.newBuilder()
                .typeError()
                .key(it)
                .value("${mediaPlayerError.code}#${mediaPlayerError.message}")
                .kvStore(mediaPlayerError.metadata.asKv())
            mediaPlayerError.exception?.message?.also {
                event2.addInfoToKvStore(it)
            }
            event2.addToKvStore(mediaPlayerError.exception)
            exoMediaPlayerReporter.getExtras(mediaStream)?.let {
                addExtrasToKvStore(event2, it)
            }
            exoMediaPlayerReporter.getPlayerInfo().onEvent(event2.build())
        }
        // This runs even when the play event name was null, so a content error is still reported
        // for unlisted stream types.
        if (mediaPlayerError.contentError) {
            reportMediaError(mediaStream, mediaPlayerError)
        }
    }

    private fun reportNonFatalError(mediaStream: MediaStream, mediaPlayerError: PlayerError) {
        val event2 = Event.newBuilder()
            .type("dalrera-player")
            .key(trickModeKey(mediaPlayerError.code))
            .value(mediaPlayerError.message)
            .kvStore(mediaPlayerError.metadata.asKv())
        mediaPlayerError.exception?.message?.let {
            event2.addInfoToKvStore(it)
        }
        event2.addToKvStore(mediaPlayerError.exception)
        exoMediaPlayerReporter.getExtras(mediaStream)?.let {
            addExtrasToKvStore(event2, it)
        }
        exoMediaPlayerReporter.getPlayerInfo().onEvent(event2.build())
    }


    override fun onPlayingChanged(playing: Boolean) {
        // Any playing change, true or false, drops the stored stream, so later errors are ignored
        // until the next reload.
        clearMedia()
    }

    override fun onRetryCount(retryCount: Int, maxRetryCount: Int?) {
        // Only the second and later retries are reported. The value pairs the count with whether
        // it reached the limit: 3 retries with a limit of 3 give "3:true", and 2 with a limit of 5
        // give "2:false". A null limit compares against -1, so it always gives true.
        val controlRetryCount = if (retryCount > 1) retryCount else null
        controlRetryCount?.let {
            exoMediaPlayerReporter.getPlayerInfo().onEvent(Event.newBuilder().type("dalrera-player").key("unclosed_sessions").value("$it:${it >= (maxRetryCount ?: -1)}").build())
        }
    }

    override fun onMediaEnded() {
        clearMedia()
    }

    override fun onError(mediaPlayerError: PlayerError) {
        currentMedia?.let { media ->
            when(mediaPlayerError.criticality) {
                Criticality.FATAL -> reportFatalError(media, mediaPlayerError)
                Criticality.NON_FATAL -> reportNonFatalError(media, mediaPlayerError)
                // Statistic errors share the non-fatal path.
                Criticality.STAT -> reportNonFatalError(media, mediaPlayerError)
            }
        }
    }

    override fun onMediaReloading(mediaInfo: MediaInfo2, mediaPlayer: MediaPlayer2, reloadingType: ReloadMode) {
        clearMedia()
        currentMedia = mediaInfo.mediaStream
        interruptionCount = 0
        // Only a reload that keeps the error counter sends a retry event; the other modes just
        // switch the stream.
        when(reloadingType) {
            ReloadMode.RELOAD_WITHOUT_ERROR_COUNTER_RESET -> {
                exoMediaPlayerReporter.getPlayerInfo().onEvent(Event.newBuilder() .type("dalrera-player").key("event").value("retry").build())
            }
            else -> {}
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        interruptionCount += 1
    }

}
