/*
 * The guard holds an ExoPlayer and a configuration, and isActive needs both: a configuration set
 * by start and a player currently on an ad. destroy clears both, so the guard becomes inactive
 * until both are set again.
 */
package media.fastforward

import androidx.media3.exoplayer.ExoPlayer
import app.playback2.ListenerDispatcher
import app.player.config.AntiFastForwardConfiguration
import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.Event
import player.media.MediaStream

/**
 * Keeps the viewer from skipping ads: once started on a stream, it is active while the observed
 * player plays an ad, and the player refuses seeks meanwhile.
 */
class AntiFastForwardGuard(
    private val listeners: ListenerDispatcher,
    private val reportCallback: ReportCallback?
) {
    private var player: ExoPlayer? = null
    private var configuration: AntiFastForwardConfiguration? = null

    fun observePlayback(player: ExoPlayer) {
        this.player = player
    }

    fun start(mediaStream: MediaStream, configuration: AntiFastForwardConfiguration) {
        this.configuration = configuration
        // When a report callback exists, start also sends an anti_fast_forward event carrying the
        // configuration's name.
        reportCallback?.onEvent(
            Event.newBuilder().type("acme-player").key("anti_fast_forward").value(configuration.name).build()
        )
    }

    /**
     * Checked on each call, so it follows the player into and out of ad breaks; it is false before
     * observePlayback.
     */
    fun isActive(): Boolean = configuration != null && player?.isPlayingAd == true

    fun destroy() {
        player = null
        configuration = null
    }
}
