/*
 * Turns Media3 analytics and bandwidth callbacks into PlayerEventListener calls and fans each call
 * out to a list of registered trackers. A single mutable MediaInfo2 collects stream, bitrate,
 * format and player details: prepareMedia resets and refills it, and a timer polls the player once
 * per second to publish a fresh MediaInfo2 through the handler. Lifecycle callbacks start, restart
 * or stop that timer. The player is held softly, so polling ends once the player has been
 * collected.
 */
package app.playback2

import android.os.Handler
import androidx.media3.common.VideoSize
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.media3.exoplayer.upstream.BandwidthMeter
import java.lang.ref.SoftReference
import java.util.Timer
import java.util.TimerTask
import androidx.media3.exoplayer.analytics.AnalyticsListener
import player.MediaPlayer2
import player.MediaPlayer2.ReloadMode
import player.PlayerEventListener
import player.PlayerEventListener.MediaInfo2
import player.media.MediaStream
import player.media.PlayerError
import app.player.config.AdaptiveConfiguration
import app.player.config.LoadControlConfiguration

class MediaEventDispatcher(
        private val handler: Handler,
        exoMediaPlayer: ExoMediaPlayer
) : PlayerEventListener {

    /**
     * Held through a SoftReference, so every use goes through get() and handles null. When it is
     * null, polling stops the timer and prepareMedia and addTracker skip their dispatch.
     */
    private val playerRef: SoftReference<ExoMediaPlayer> = SoftReference(exoMediaPlayer)

    /**
     * Shared object changed by the setters and by fillMediaInfo. prepareMedia and
     * publishPlayerState pass trackers a new MediaInfo2 built from it, while addTracker hands over
     * this instance itself.
     */
    private val mediaInfo: MediaInfo2 = MediaInfo2()

    private val trackers = ArrayList<PlayerEventListener>()

    private var timer: Timer? = null

    private val analyticsListener = object : AnalyticsListener {
        override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
            super.onVideoSizeChanged(eventTime, videoSize)
            // The reported width and height are forwarded.
            this@MediaEventDispatcher.onVideoSizeChanged(videoSize.width, videoSize.height)
        }

        override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, playbackState: Int) {
            super.onPlaybackStateChanged(eventTime, playbackState)
            // Maps the reported playback state to the tracker callbacks
            when (playbackState) {
                1 -> this@MediaEventDispatcher.onPrepared()
                2 -> this@MediaEventDispatcher.onStopped()
                3 -> this@MediaEventDispatcher.onCompleted()
                4 -> this@MediaEventDispatcher.onMediaEnded()
            }
        }
    }

    /**
     * Passes bandwidth samples straight to onProgress with the same three arguments in the same
     * order.
     */
    private val bufferListener = BandwidthMeter.EventListener { i, length, duration ->
        this@MediaEventDispatcher.onProgress(i, length, duration)
    }

    fun removeTracker(mediaTracker: PlayerEventListener) {
        // Removing a tracker that was never added does nothing. A tracker added twice is called
        // twice and needs two removals.
        trackers.remove(mediaTracker)
    }

    /**
     * Clears position, duration, bitrate, tracks and the encrypted flag. It does not touch format,
     * drmInfo or drmSession, so those keep earlier values across prepareMedia.
     */
    private fun resetMediaInfo() {
        mediaInfo.startPosition = 0
        mediaInfo.duration = 0
        mediaInfo.bitrate = 0
        mediaInfo.audioTrack = null
        mediaInfo.videoTrack = null
        mediaInfo.isEncrypted = false
    }

    @Synchronized
    private fun restartTimer() {
        // The old timer is cancelled before it is replaced; otherwise its task would keep polling
        // next to the new one.
        timer?.cancel()
        timer = createTimer()
    }

    private fun updateMediaInfo(mediaStream: MediaStream?, seekable: Boolean) {
        mediaInfo.mediaStream = mediaStream
        mediaInfo.isSeekable = seekable
        // Title and subtitle come from the names of the stream's protocol and type. A null stream
        // or a null part leaves them null.
        mediaInfo.title = mediaStream?.protocol?.name
        mediaInfo.subtitle = mediaStream?.streamType?.name
    }

    @Synchronized
    private fun ensureTimer() {
        // An existing timer keeps its schedule, so repeated calls do not push back the first poll.
        timer = if (timer == null) createTimer() else timer
    }

    @Synchronized
    private fun stopTimer() {
        timer?.let { it.cancel() }
        timer = null
    }

    private fun pollPlayer() {
        // The post moves publishing from the timer thread onto the handler's thread. If the player
        // has been collected, stopTimer ends polling instead.
        playerRef.get()?.let {
            handler.post {
                publishPlayerState(it)
            }
        } ?: stopTimer()
    }

    /**
     * Runs on each poll on the handler thread and reads position, duration, selected tracks and
     * the DRM-related values from the player.
     */
    private fun fillMediaInfo(exoMediaPlayer: ExoMediaPlayer) {
        mediaInfo.startPosition = exoMediaPlayer.getPosition()
        mediaInfo.duration = exoMediaPlayer.getDuration()
        mediaInfo.audioTrack = exoMediaPlayer.getVideoQualityLevel().getSelectedAudioTrack()
        mediaInfo.videoTrack = exoMediaPlayer.getVideoQualityLevel().getSelectedTextTrack()
        mediaInfo.drmInfo = exoMediaPlayer.videoQuality
        mediaInfo.drmSession = exoMediaPlayer.getVideoQualityOf()
        mediaInfo.isEncrypted = exoMediaPlayer.isPrepared()
    }

    private fun createTimer(): Timer {
        val timer2 = Timer()
        timer2.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                pollPlayer()
            }
        }, 500, 1000)
        return timer2
    }

    private fun publishPlayerState(exoMediaPlayer: ExoMediaPlayer) {
        // Any exception while reading the player or notifying trackers is swallowed, so one failed
        // poll does not stop later ticks.
        try {
            fillMediaInfo(exoMediaPlayer)
            onMediaInfoChanged(MediaInfo2(mediaInfo))
        } catch (th: Exception) {
        }
    }

    fun getAnalyticsListener(): AnalyticsListener {
        return analyticsListener
    }

    fun getBufferListener(): BandwidthMeter.EventListener {
        return bufferListener
    }

    override fun onPrepared() {
        // Preparing, starting, play-state changes and media end all stop polling. Only
        // onCompleted, onAdBreakStarted and onPositionChanged start it again.
        stopTimer()
        trackers.forEach { it.onPrepared() }
    }

    override fun onStarted() {
        stopTimer()
        trackers.forEach { it.onStarted() }
    }

    override fun onPlayingChanged(playWhenReady: Boolean) {
        stopTimer()
        // Each tracker call is wrapped in try/catch, so one throwing listener does not block the
        // rest. After all trackers have seen the change, each one also gets onSeeking.
        trackers.forEach {
            try {
                it.onPlayingChanged(playWhenReady)
            } catch (ignored: java.lang.Exception) {
            }
        }
        trackers.forEach { it.onSeeking() }
    }

    override fun onBufferingChanged(isLoading: Boolean) {
        // Simple forwarders like this one have no try/catch. An exception from one tracker stops
        // delivery to the later trackers and reaches the caller.
        trackers.forEach { it.onBufferingChanged(isLoading) }
    }

    override fun onMediaInfoChanged(mediaInfo: MediaInfo2) {
        trackers.forEach { it.onMediaInfoChanged(mediaInfo) }
    }

    override fun onRetryCount(attempt: Int, remaining: Int?) {
        trackers.forEach { it.onRetryCount(attempt, remaining) }
    }

    override fun onStopped() {
        trackers.forEach { it.onStopped() }
    }

    override fun onCompleted() {
        ensureTimer()
        trackers.forEach { it.onCompleted() }
    }

    override fun onSeeking() {
        // Only the interface default runs; trackers are not notified of seeking from here.
        super.onSeeking()
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        trackers.forEach { it.onRepeatModeChanged(repeatMode) }
    }

    override fun onPositionChanged(positionMs: Long) {
        // Restarting here means the next poll comes 500 ms after the position change and then once
        // per second.
        restartTimer()
        trackers.forEach { it.onPositionChanged(positionMs) }
    }

    override fun onMediaReloading(mediaInfo: MediaInfo2, mediaPlayer: MediaPlayer2, reloadingType: ReloadMode) {
        // Two passes: every tracker sees onMediaReloading before any tracker sees onMediaLoaded,
        // and each call is guarded on its own.
        trackers.forEach {
            try {
                it.onMediaReloading(mediaInfo, mediaPlayer, reloadingType)
            } catch (ignore: java.lang.Exception) {
            }
        }
        trackers.forEach {
            try {
                it.onMediaLoaded(mediaInfo, mediaPlayer)
            } catch (ignore: java.lang.Exception) {
            }
        }
    }

    override fun onProgress(i: Int, length: Long, duration: Long) {
        trackers.forEach { it.onProgress(i, length, duration) }
    }

    override fun onErrorWithException(mediaPlayerError: PlayerError, exception: Exception) {
        trackers.forEach {
            try {
                it.onErrorWithException(mediaPlayerError, exception)
            } catch (ignore: java.lang.Exception) {
            }
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        trackers.forEach { it.onVideoSizeChanged(width, height) }
    }

    override fun onError(mediaPlayerError: PlayerError) {
        trackers.forEach {
            try {
                it.onError(mediaPlayerError)
            } catch (ignore: java.lang.Exception) {
            }
        }
    }

    override fun onSkipped() {
        trackers.forEach { it.onSkipped() }
    }

    override fun onMediaEnded() {
        stopTimer()
        trackers.forEach { it.onMediaEnded() }
    }

    override fun onAdBreakStarted() {
        ensureTimer()
        trackers.forEach { it.onAdBreakStarted() }
    }

    override fun onStreamUrlChanged(url: String, host: String, headersChanged: Boolean) {
        trackers.forEach { it.onStreamUrlChanged(url, host, headersChanged) }
    }

    fun onVideoBitrateSelected(bitrate: Int) {
        // Kept in the shared info and carried into the next published MediaInfo2; prepareMedia
        // sets it back to 0.
        mediaInfo.bitrate = bitrate.toLong()
    }

    /**
     * Only logs; nothing is stored.
     */
    fun setWidevineVersion(version: Int, provisionVersion: Int?) {
        LOG.debug("widevine version {} provision {}", version, provisionVersion)
    }

    fun onLicenseRequestStarted() {
        LOG.debug("license request started")
    }

    fun onLicenseRequestCompleted(success: Boolean) {
        LOG.debug("license request completed, success={}", success)
    }

    fun setDrmInfo(drmInfo: String) {
        // Stored as format. resetMediaInfo does not clear this field, so it survives later
        // prepareMedia calls.
        mediaInfo.format = drmInfo
    }

    fun prepareMedia(mediaStream: MediaStream?, seekable: Boolean, reloadingType: ReloadMode, loadControlConfiguration: LoadControlConfiguration, adaptiveConfiguration: AdaptiveConfiguration) {
        // Clears stale values, fills in the new stream and then announces the reload. With no live
        // player, mediaInfo is still updated but nothing is dispatched.
        resetMediaInfo()
        updateMediaInfo(mediaStream, seekable)
        // Host and url take the name values of the two configuration objects.
        mediaInfo.host = adaptiveConfiguration.name
        mediaInfo.url = loadControlConfiguration.name
        playerRef.get()?.let {
            onMediaReloading(MediaInfo2(mediaInfo), it, reloadingType)
        }
    }

    fun addTracker(mediaTracker: PlayerEventListener) {
        // A tracker added later immediately gets onMediaReloading with ReloadMode.NONE. Unlike
        // prepareMedia, no onMediaLoaded follows.
        trackers.add(mediaTracker)
        playerRef.get()?.let {
            mediaTracker.onMediaReloading(mediaInfo, it, ReloadMode.NONE)
        }
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(MediaEventDispatcher::class.java)
    }
}
