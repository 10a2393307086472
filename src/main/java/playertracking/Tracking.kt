/*
 * TrackedPlayerManager is a PlayerManager that carries tracking settings and a delegate. The
 * settings hold the key, site, user and an on/off flag. The delegate supplies per-stream metadata
 * and the visitor id, and decides which errors are reported.
 */
package playertracking

import android.content.Context
import android.os.Handler
import mediaplayer.MediaPlayerError
import player.PlayerManager
import player.media.MediaStream

/** Settings of player tracking: its key, site and user; off until enabled. */
abstract class TrackingSettings(val key: String, enabled: Boolean) {
    /**
     * Volatile so that a toggle made on one thread is seen by other threads reading it; it starts
     * at the constructor's value.
     */
    @Volatile
    var isEnabled: Boolean = enabled
        private set

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    abstract fun siteName(): String

    abstract fun userIdentifier(): String
}

/** What player tracking asks the app about the stream, the user and errors. */
interface TrackingDelegate {
    fun visitorId(): String?
    fun reportException(exception: Exception)
    /**
     * Lets the app filter which player errors get reported.
     */
    fun shouldReportError(mediaPlayerError: MediaPlayerError): Boolean
    fun userTag(): String
    fun channelName(mediaStream: MediaStream): String?
    fun programTitle(mediaStream: MediaStream): String?
    fun durationSeconds(mediaStream: MediaStream): Double
    fun title(mediaStream: MediaStream): String?
    fun contentId(mediaStream: MediaStream): String?
}

/** Player manager that reports playback through [delegate] while [settings] are enabled. */
class TrackedPlayerManager(
    context: Context,
    handler: Handler,
    environment: Environment,
    val settings: TrackingSettings,
    val delegate: TrackingDelegate
) : PlayerManager(context, handler, environment)
