/*
 * Abstract base through which a concrete player supplies its parts: factory methods return the
 * DrmConfig, an optional AdsLoader, MediaSourceConfig, callbacks, analytics reporter, view holder
 * and trackers. Overridable defaults cover audio attributes, retry, preload, autoplay and a 3000
 * ms timeout. The nested interfaces define the contracts for view binding and callbacks that those
 * factories return.
 */
package app.playback2

import android.view.View
import androidx.media.AudioAttributesCompat
import app.media3.DrmConfig
import app.media3.MediaSourceConfig
import app.player.config.PlayerConfiguration
import app.report.callback.ReportCallback
import app.report.callback.AnalyticsReporter
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import evvolix.AdsLoader
import player.MediaPlayer2
import player.media.MediaStream
import java.util.HashMap

abstract class PlayerBase {

    /**
     * Never assigned here, so getConfig returns null unless a subclass overrides it.
     */
    private var config: PlayerConfiguration? = null

    abstract fun isAudioOnly(): Boolean

    abstract fun createRenderer(): DrmConfig

    abstract fun createSource(): AdsLoader?

    abstract fun createLoadControl(): MediaSourceConfig

    abstract fun createErrorHandler(): PlayerCallbacks

    abstract fun createAnalytics(): AnalyticsReporter

    abstract fun createViewHolder(): PlayerViewHolder

    abstract fun createTrackers(): List<Any?>

    abstract fun isLive(): Boolean

    open fun getConfig(): PlayerConfiguration? = config

    open fun createAudioAttributes(mediaItem: MediaStream?): AudioAttributesCompat {
        // Builds attributes from fixed content type and usage values and ignores mediaItem.
        return AudioAttributesCompat.Builder().setContentType(3).setUsage(1).build()
    }

    open fun isRetryEnabled(): Boolean = true

    /**
     * The null default means no value is set; a subclass can override it to return true or false.
     */
    open fun getOptionalFlag(): Boolean? = null

    open fun shouldPreload(): Boolean = true

    open fun shouldPlay(): Boolean = true

    open fun getTimeoutMillis(): Long = 3000

    interface PlayerViewHolder {
        fun bindPlayer(player: MediaPlayer2)
        fun attachView(view: View)
        fun bindItem(mediaStream: MediaStream)
        fun stop()
    }

    interface PlayerCallbacks {
        fun onReady()
        fun onMessage(message: String)
        fun onWarning(error: Exception)
        fun onFailure(error: Exception)
        fun onCleanup(error: Exception)
        fun onStateChanged(playbackState: Int)
        fun getLabel(mediaStream: MediaStream): String?
        fun getExtras(mediaStream: MediaStream): Map<String, String>?
        fun getPlayerInfo(): ReportCallback
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(PlayerBase::class.java)

        /**
         * Nothing here assigns it, so both getters below read false.
         */
        private var debugEnabled: Boolean = false

        protected val isDebugFlag: Boolean
            get() = debugEnabled

        /**
         * Public view of the protected flag; both getters read debugEnabled.
         */
        val isDebugEnabled: Boolean
            get() = isDebugFlag
    }
}
