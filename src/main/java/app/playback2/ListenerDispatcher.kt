/*
 * Fans out player callbacks to every registered PlayerListener while being a PlayerListener
 * itself, so one source can feed many consumers. Each event is forwarded in the order listeners
 * were added, and only playback state changes are filtered: a state equal to the last one
 * forwarded is dropped. The list is a CopyOnWriteArrayList, so adding or removing a listener
 * during a dispatch does not disturb the loop already running.
 */
package app.playback2

import org.slf4j.LoggerFactory
import java.util.concurrent.CopyOnWriteArrayList
import player.AdBreak
import player.MediaPlayer2.ErrorCategory
import player.MediaPlayer2.PlaybackState
import player.MediaPlayer2.PlayerListener

class ListenerDispatcher : PlayerListener {

    companion object {
        private val LOG = LoggerFactory.getLogger(ListenerDispatcher::class.java)
    }

    private val listeners: MutableList<PlayerListener> = CopyOnWriteArrayList()
    /**
     * Starts as null, so the first state reported is always forwarded.
     */
    private var currentState: PlaybackState? = null

    override fun onError(type: ErrorCategory, exception: Exception) {
        for (listener in listeners) {
            listener.onError(type, exception)
        }
    }

    override fun onVideoSize(width: Int, height: Int, responsiveScaleFactor: Float) {
        for (listener in listeners) {
            listener.onVideoSize(width, height, responsiveScaleFactor)
        }
    }

    override fun onPlaybackStateChanged(newState: PlaybackState) {
        if (currentState != newState) {
            currentState = newState
            for (listener in listeners) {
                listener.onPlaybackStateChanged(newState)
            }
        }
    }

    override fun onAdBreaksLoaded(adBreaks: List<AdBreak>) {
        for (listener in listeners) listener.onAdBreaksLoaded(adBreaks)
    }

    override fun onBuffering(buffering: Boolean, positionMs: Long, bufferedMs: Long) {
        for (listener in listeners) {
            listener.onBuffering(buffering, positionMs, bufferedMs)
        }
    }

    fun addListener(listener: PlayerListener) {
        // Adding a listener that is already present, judged by equals, is ignored, so it is never
        // called twice for one event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }

        for (registered in listeners) {
        }
    }

    fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
        for (registered in listeners) {
        }

    }
}
