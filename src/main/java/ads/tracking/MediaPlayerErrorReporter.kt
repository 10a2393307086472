package ads.tracking

import okhttp3.HttpUrl
import org.slf4j.LoggerFactory
import player.ErrorListener
import player.MediaPlayer2
import player.media.Criticality
import player.media.MediaStream
import player.media.PlayerError

/**
 * Hands the player's errors (playback, DRM session, stream not found) to an error listener,
 * tagged with the stream being played, and keeps when the last low-bandwidth notice was shown.
 */
class MediaPlayerErrorReporter(private val listener: ErrorListener) {

    companion object {
        private val logger = LoggerFactory.getLogger(MediaPlayerErrorReporter::class.java)
    }

    private var mediaStream: MediaStream? = null

    /** Time of the last low-bandwidth notice, 0 before the first. */
    var lastLowBandwidthNoticeMs: Long = 0
        private set

    fun setMediaStream(mediaStream: MediaStream?) {
        this.mediaStream = mediaStream
    }

    /** A verbose error is reported with its exception; a silent one (retried later) only logged. */
    fun reportPlayerError(error: PlayerError, verbose: Boolean, exception: Exception) {
        error.mediaStream = error.mediaStream ?: mediaStream
        logger.warn("player error {} verbose={}", error.code, verbose, exception)
        if (verbose) {
            listener.onErrorWithException(error, exception)
        }
    }

    fun reportDrmSessionError(error: PlayerError, exception: Exception) {
        error.mediaStream = error.mediaStream ?: mediaStream
        listener.onErrorWithException(error, exception)
    }

    fun reportStreamNotFound(statusCode: Int, url: HttpUrl) {
        sendError(
            PlayerError(
                code = "http:$statusCode",
                message = url.toString(),
                criticality = Criticality.NON_FATAL,
                errorType = MediaPlayer2.ErrorCategory.LOAD
            )
        )
    }

    fun sendError(error: PlayerError) {
        error.mediaStream = error.mediaStream ?: mediaStream
        listener.onError(error)
    }

    fun resetLowBandwidthStat() {
        lastLowBandwidthNoticeMs = System.currentTimeMillis()
    }
}
