package app.playback2

import ads.tracking.MediaPlayerErrorReporter
import ads.tracking.PlayerErrorReporter
import ads.tracking.PlayerUsageReporter
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaCodec
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import androidx.media.AudioFocusRequestCompat
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.ui.PlayerView
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.loadcontrol.LoadControlFactory
import app.media3.DrmFactory
import app.media3.ExoMediaSourceFactory
import app.playback.AudioFocusHandler
import app.playback.ConnectivityChecker
import app.playback.ErrorTracker
import app.playback.FormatRangeFilter
import app.playback.NetworkSpeedNotifier
import app.playback.AdaptiveTrackSelection
import app.player.config.AdaptiveConfiguration
import app.player.config.AntiFastForwardConfiguration
import app.player.config.LoadControlConfiguration
import app.player.config.SourceSelector
import app.player.source.DefaultSourceSelector
import app.player.tracks.TrackSelector
import app.tracks.BaseDao
import app.tracks.TrackSelectorContract
import app.tracks.VideoQuality
import app.resid.DisplayMetricsUtil
import app.resid.ResourceUtil
import com.dalrera.android.services.common.api.data.Event
import androidx.media3.common.util.Log
import evvolix.AdListenerRegistry
import player.PlayerRuntimeConfig
import evvolix.AdsLoaderListener
import media.fastforward.AntiFastForwardGuard
import org.slf4j.LoggerFactory
import player.MediaPlayer2
import player.MediaPosition
import player.PlayerEventListener
import player.media.Criticality
import player.media.MediaStream
import player.media.PlayerError
import player.media.RetryAction
import java.lang.ref.SoftReference
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * An implementation of a [MediaPlayer2] that is based on ExoPlayer.
 * @property context the used context
 * @property mainHandler handler used to post delayed events
 * @property exoMediaPlayerCallback the contract used between the [MediaPlayer2] and this class.
 */
open class ExoMediaPlayer(
    private val context: Context,
    private val mainHandler: Handler,
    private val exoMediaPlayerCallback: PlayerBase
) : MediaPlayer2, DrmFactory.ErrorCallback, AdsLoaderListener {

    /** Application context */
    private val appContext: Context = context.applicationContext

    /** Bandwidth meter for tracking network conditions. */
    protected val bandwidthMeter: DefaultBandwidthMeter by lazy { createBandwidthMeter() }

    /** Track selection parameters builder. */
    private val dataSourceBuilder: DefaultTrackSelector.Parameters.Builder by lazy { createDataSourceBuilder() }

    /** Track selection parameters builder used on low resolution devices. */
    private val cachedSourceBuilder: DefaultTrackSelector.Parameters.Builder by lazy { createCachedSourceBuilder() }

    /** Format filter used by the track selection. */
    private val mediaSourceLoader: FormatRangeFilter by lazy { createMediaSourceLoader() }

    /** Default LoadControl used for buffering. */
    private val defaultLoadControl: DefaultLoadControl by lazy { createDefaultLoadControl() }

    /** The adaptive configuration */
    private var adaptiveConfiguration: AdaptiveConfiguration = AdaptiveConfiguration.getDefault()

    /** The load control configuration */
    private var loadControlConfiguration: LoadControlConfiguration = LoadControlConfiguration.getDefault()

    private var antiFastForwardConfiguration: AntiFastForwardConfiguration = AntiFastForwardConfiguration.getDefault()

    /** Track selector of the current player. */
    open var trackSelector: DefaultTrackSelector? = null

    /** LoadControl of the current player. */
    private var loadControl: DefaultLoadControl? = null

    /** Holds the last audio state. */
    private var lastAudioEnabled: Boolean? = null

    private var sourceState: PlaybackEventLogger? = null

    /** Manages all the listeners for trackers. */
    private val trackerSet: MediaEventDispatcher by lazy { createTrackers() }

    /** Handler for various UI events and callbacks. */
    private val eventsHandler: PlayerBase.PlayerViewHolder by lazy { createEventsHandler() }

    /** A list of listeners on media events. */
    private val listeners: ListenerDispatcher by lazy { createListeners() }

    /** Reports playback errors. */
    protected open val eventLogger: MediaPlayerErrorReporter by lazy { createEventLogger() }

    /** Playback session that handles the video tracks and quality. */
    private val playbackSession: MediaTrackSelector by lazy { createPlaybackSession() }

    /** Handles error tracking and escalation. */
    protected val statsProvider: ErrorTracker by lazy { createStatsProvider() }

    /** Recovery manager for DRM related errors. */
    private val recoveryController: DrmFactory by lazy { createRecoveryController() }

    /** Creates the media sources of the streams. */
    private val mediaSelector: ExoMediaSourceFactory by lazy { createMediaSelector() }

    /** Added analytics listeners. */
    private val analyticsListeners: MutableList<AnalyticsListener> = ArrayList()

    private val preparedCallbacks: MutableList<Any> = ArrayList()

    /** Collects network speed samples. */
    private val statsCollector: NetworkSpeedNotifier by lazy { createStatsCollector() }

    /** Decoder state of the current stream. */
    private val decoderSelector: DecoderSelector by lazy { createPlayerState() }

    /** Handles audio focus management. */
    private val audioFocus: AudioFocusHandler = AudioFocusHandler(context)

    private val streamHistory: TrackSelectorContract = TrackSelector()

    /** Provides the configurations of a media stream. */
    private val sourceSelector: SourceSelector = exoMediaPlayerCallback.getConfig()
        ?: DefaultSourceSelector(
            context,
            exoMediaPlayerCallback.createAnalytics(),
            exoMediaPlayerCallback.createErrorHandler()?.getPlayerInfo()
        )

    /** Listener for various player events. */
    private val playerListener: AnalyticsListener by lazy { createPlayerListener() }

    private var antiFastForwardGuard: AntiFastForwardGuard? = null

    /** ExoPlayer instance */
    private var exoPlayer: ExoPlayer? = null

    /** The current media stream */
    private var mediaStream: MediaStream? = null

    /** Holds the playerView */
    private var playerViewRef: SoftReference<PlayerView>? = null

    /** Holds the view used for video playback. */
    private var videoViewRef: SoftReference<View>? = null

    /** Set to mute media playback. */
    private var muted: Boolean = false

    /** Pending seek position, used while it is positive. */
    private var pendingSeekPosition: Long = -1L

    /** Enables automatic playback when ready. */
    private var autoPlay: Boolean = true

    private var clock: PlayerRuntimeConfig = PlayerRuntimeConfig()

    init {
        exoMediaPlayerCallback.createRenderer().resetPersistentMode()
        clock.attach(exoMediaPlayerCallback.createAnalytics())
        Log.setLogLevel(Int.MAX_VALUE)
    }

    /** Reloads the current stream at its current position. */
    private val reloadRunnable = Runnable {
        mediaStream?.let {
            prepareMediaStream(
                it,
                MediaPlayer2.ReloadMode.RELOAD_WITHOUT_ERROR_COUNTER_RESET,
                muted,
                autoPlay,
                if (it.streamType != MediaStream.StreamType.LIVE) exoPlayer?.currentPosition ?: getPosition()
                else C.TIME_UNSET
            )
        }
    }

    private fun handleRecovery(action: RetryAction) {
        when (action) {
            is RetryAction.ReinitCodec -> {
                // Re-initialize the codec
                try {
                    val codec = MediaCodec.createByCodecName(action.codecName)
                    codec.stop()
                    codec.reset()
                    codec.release()
                } catch (e: Exception) {
                }
            }
            is RetryAction.EscalateMedium -> statsProvider.escalateMedium()
            is RetryAction.UpdateErrorLevel -> statsProvider.updateErrorLevel()
            is RetryAction.EscalateHigh -> statsProvider.escalateHigh()
            is RetryAction.RefreshDrmSession -> recoveryController.setRefreshPending()
            is RetryAction.PausePlayback -> {
                if (mediaStream != null) {
                    exoPlayer?.playWhenReady = false
                }
            }
            is RetryAction.EscalateAtCheckpoint -> {
                if (statsProvider.isAtCheckpoint()) statsProvider.escalateHigh()
            }
            is RetryAction.BlacklistCodec -> decoderSelector.blacklistCodec(action.codecName)
            else -> {}
        }
    }

    /**
     * Initializes and prepares the ExoPlayer instance for the given stream.
     * The current instance is reused when its configuration did not change.
     * @param stream the media stream to use
     * @return the prepared ExoPlayer instance
     */
    private fun prepareExoPlayer(
        stream: MediaStream,
        mode: MediaPlayer2.ReloadMode
    ): ExoPlayer {
        decoderSelector.updateDecoderType(stream)
        endStream(mode == MediaPlayer2.ReloadMode.RELOAD_WITHOUT_ERROR_COUNTER_RESET)

        val newAdaptiveConfiguration = sourceSelector.getAdaptiveConfiguration(stream)
        val newLoadControlConfiguration = sourceSelector.getLoadControlConfiguration(stream)
        val newAntiFastForwardConfiguration = sourceSelector.getAntiFastForwardConfiguration()
        val audioEnabled = exoMediaPlayerCallback.getOptionalFlag()

        // An existing player is reused unless the decoder type, adaptive or load control
        // configuration, or audio flag changed, or a new anti fast forward configuration arrived
        // while no guard exists.
        exoPlayer?.let { player ->
            val mustRecreate = decoderSelector.hasTypeChanged() ||
                newAdaptiveConfiguration != adaptiveConfiguration ||
                newLoadControlConfiguration != loadControlConfiguration ||
                audioEnabled != lastAudioEnabled ||
                (newAntiFastForwardConfiguration != antiFastForwardConfiguration && antiFastForwardGuard == null)
            if (!mustRecreate) {
                return player
            }
        }

        // Tear down existing player
        detachView()
        // The old player is released before configuration fields are overwritten, so its listeners
        // and guard are detached from the previous state.
        exoPlayer?.let { stopPlayerSafe(it) }
        antiFastForwardConfiguration = newAntiFastForwardConfiguration

        // Reuse the load control unless its configuration changed
        val control = loadControl?.takeIf { newLoadControlConfiguration == loadControlConfiguration } ?: run {
            val builder = DefaultLoadControl.Builder().setAllocator(DefaultAllocator(true, 655360))
            loadControlConfiguration = newLoadControlConfiguration
            LoadControlFactory.create(builder, newLoadControlConfiguration).build().also { loadControl = it }
        }

        // Reuse the track selector unless its configuration changed
        val selector = trackSelector?.takeIf {
            // Both checks must run before adaptiveConfiguration and lastAudioEnabled are updated
            // below, otherwise the selector would never be rebuilt.
            newAdaptiveConfiguration == adaptiveConfiguration && audioEnabled == lastAudioEnabled
        } ?: run {
            val errorHandler = exoMediaPlayerCallback.createErrorHandler()
            val formatRangeFilter = mediaSourceLoader
            adaptiveConfiguration = newAdaptiveConfiguration
            val newSelector = DefaultTrackSelector(
                context,
                AdaptiveTrackSelection.Factory(errorHandler, formatRangeFilter, newAdaptiveConfiguration)
            )
            val parametersBuilder = if (appContext.isTablet()) {
                cachedSourceBuilder
            } else {
                dataSourceBuilder
            }
            if (PlayerBase.isDebugEnabled) {
                parametersBuilder.setForceHighestSupportedBitrate(true)
            }
            // A null audio flag leaves the builder's previous audio setting and lastAudioEnabled
            // unchanged.
            if (audioEnabled != null) {
                lastAudioEnabled = audioEnabled
                parametersBuilder.setTunnelingEnabled(audioEnabled)
            }
            newSelector.setParameters(parametersBuilder.build())
            trackSelector = newSelector
            sourceState = PlaybackEventLogger()
            newSelector
        }

        val player = ExoPlayer.Builder(appContext, decoderSelector.selectRenderer(), mediaSelector)
            .setTrackSelector(selector)
            .setLoadControl(if (exoMediaPlayerCallback.isAudioOnly()) defaultLoadControl else control)
            .setBandwidthMeter(bandwidthMeter)
            .build()

        System.currentTimeMillis()
        exoPlayer = player
        attachPlayer(player)
        // A fresh player has no pending seek, so getPosition reads from the player again.
        pendingSeekPosition = -1L
        statsCollector.clearSamples()
        return player
    }

    /**
     * Prepares and starts the given stream.
     * @param stream the MediaStream to play
     * @param mode the reload mode
     * @param startMuted initial mute state
     * @param autoStart whether playback should auto start
     * @param startPositionMs starting position in ms
     */
    private fun prepareMediaStream(
        stream: MediaStream,
        mode: MediaPlayer2.ReloadMode,
        startMuted: Boolean,
        autoStart: Boolean,
        startPositionMs: Long
    ) {
        muted = startMuted
        autoPlay = autoStart
        // Error counters reset only on a fresh play or an explicit reset; internal reloads keep
        // counting toward escalation.
        if (mode == MediaPlayer2.ReloadMode.NONE || mode == MediaPlayer2.ReloadMode.RELOAD_WITH_ERROR_COUNTER_RESET) {
            statsProvider.resetErrorLevel()
        }
        val preparedStream = recoveryController.applyLiveRestartRange(stream)
        streamHistory.setMediaStream(preparedStream)
        // Read before mediaStream is replaced, since the comparisons need the previous stream.
        val bothHaveProgramInfo = mediaStream?.mediaContent != null && preparedStream.mediaContent != null
        val sameStream = MediaStream.isSameStream(mediaStream, preparedStream)
        decoderSelector.updateDecoderType(preparedStream)
        statsProvider.recordErrorHistory()
        eventLogger.setStreamInfo(preparedStream)

        // Already playing this stream
        if (mediaStream != null && mode == MediaPlayer2.ReloadMode.NONE && sameStream && isPlaying()) {
            if (mediaStream?.streamType == preparedStream.streamType && !decoderSelector.hasTypeChanged()) {
                return
            }
        }

        // Quality selection and ads are kept when the content and type match, or when the URL
        // matches and program info is missing on either side.
        val keepSelection = (sameStream && mediaStream?.streamType == preparedStream.streamType) ||
            (!bothHaveProgramInfo && mediaStream?.uri == preparedStream.uri)
        if (!keepSelection) {
            getQualityController().clearOverrides()
            getAdsManager()?.release()
        }

        val player = prepareExoPlayer(preparedStream, mode)
        // Assigned after prepareExoPlayer, because that call ends the previous stream and clears
        // mediaStream.
        mediaStream = preparedStream
        // Audio focus is requested only when starting unmuted; a muted start acquires it later in
        // setVolume.
        if (startMuted) {
            player.volume = 0f
        } else {
            player.volume = 1f
            val request = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(audioFocus.getFocusListener(this))
                .setAudioAttributes(exoMediaPlayerCallback.createAudioAttributes(preparedStream))
                .build()
            audioFocus.requestFocus(request)
        }

        val view = videoViewRef?.get()
        if (view != null) {
            attachVideoView(player, view)
        }

        val mediaSource = mediaSelector.createMediaSourceFromStream(preparedStream)
        val source = if (mediaSource != null) {
            // While errors are suppressed, after an ad error, the stream plays without ads.
            if (statsProvider.isSuppressed) mediaSource else wrapWithAds(preparedStream, mediaSource, view)
        } else {
            null
        }
        trackerSet.prepareMedia(preparedStream, autoStart, mode, loadControlConfiguration, adaptiveConfiguration)
        statsCollector.clearSamples()
        // The guard starts only for DRM streams with the feature enabled, and only if attachPlayer
        // created one.
        if (antiFastForwardConfiguration.isAntiFastForwardEnabled && preparedStream.drmFlag == true) {
            antiFastForwardGuard?.start(preparedStream, antiFastForwardConfiguration)
        }

        if (source != null) {
            // Playback always starts when ready here; autoStart is only passed to the trackers.
            player.playWhenReady = true
            player.setMediaSources(listOf(source), 0, C.TIME_UNSET)
            player.prepare()
            // Seek is issued after prepare so the start position applies to the new sources.
            player.seekTo(TimeUtils.normalizeTime(startPositionMs))
        } else {
            // A stream without a media source is reported as a player error so the normal retry or
            // fatal path runs.
            statsProvider.incrementErrorLevel()
            onPlayerError(Exception("mPlayer is null"), ConnectivityChecker.isOnline())
        }
    }

    /**
     * Wraps the media source with the ads of the stream, when there are any.
     */
    private fun wrapWithAds(stream: MediaStream, mediaSource: MediaSource?, view: View?): MediaSource? {
        val ads = exoMediaPlayerCallback.createSource()
        // An ad tag URL takes priority over an inline ads response; both need a PlayerView and an
        // ads registry.
        val adsSource = if (stream.adTagUrl != null && mediaSource != null && view is PlayerView && ads is AdListenerRegistry) {
            ads.loadAdsFromTagUrl(mediaSource, stream.adTagUrl.toString(), exoPlayer, view)
        } else {
            if (stream.adsResponse == null || mediaSource == null || view !is PlayerView || ads !is AdListenerRegistry) {
                return mediaSource
            }
            ads.loadAdsFromXml(mediaSource, stream.adsResponse.toString(), exoPlayer, view)
        }
        // If the ads source cannot be built, the plain media source is played.
        return adsSource ?: mediaSource
    }

    /**
     * Detaches the video view from the player.
     */
    private fun detachView() {
        val player = exoPlayer ?: return
        val view = videoViewRef?.get() ?: return
        when (view) {
            is TextureView -> player.clearVideoTextureView(view)
            is SurfaceView -> player.clearVideoSurfaceView(view)
            is PlayerView -> {
                player.clearVideoSurface()
                view.onPause()
                view.setPlayer(null)
                playerViewRef = null
            }
        }
        // The keep screen on flag is cleared only for views hosted in an Activity, mirroring
        // attachVideoView.
        if (view.context is Activity) {
            (view.context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val builder = Event.newBuilder().type("acme-player")
                .key("keep_screen_on_clear").setExplicitReport(true)
            exoMediaPlayerCallback.createErrorHandler()?.getPlayerInfo()?.onEvent(builder.build())
        }
    }

    /**
     * Attaches the video view to the player.
     */
    private fun attachVideoView(player: ExoPlayer, view: View) {
        playbackSession.updateVideoSizeFromView(view)
        when (view) {
            is TextureView -> player.setVideoTextureView(view)
            is SurfaceView -> player.setVideoSurfaceView(view)
            is PlayerView -> {
                // switchTargetView moves the player from the previously held PlayerView to the new
                // one.
                PlayerView.switchTargetView(player, playerViewRef?.get(), view)
                playerViewRef = SoftReference(view)
            }
        }
        if (view.context is Activity) {
            (view.context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val builder = Event.newBuilder().type("acme-player").key("keep_screen_on_add")
                .setExplicitReport(true)
            exoMediaPlayerCallback.createErrorHandler()?.getPlayerInfo()?.onEvent(builder.build())
        }
    }

    /**
     * Stops the current stream.
     */
    private fun endStream(clearListeners: Boolean = false) {
        // A pending delayed reload must not fire after the stream has ended.
        mainHandler.removeCallbacks(reloadRunnable)
        exoPlayer?.let {
            it.stop()
            it.clearMediaItems()
            trackerSet.onMediaEnded()
        }
        // Cleared on every end, so callers must reassign mediaStream after preparing.
        mediaStream = null
        eventsHandler.stop()
        statsCollector.clearSamples()
    }

    private fun readTimeline(player: ExoPlayer): Timeline.Window {
        try {
            return player.currentTimeline.getWindow(
                player.currentTimeline.getFirstWindowIndex(false),
                Timeline.Window()
            )
        } catch (e: Exception) {
            // Any timeline failure is mapped to MediaInfoException, which seekTo treats as no
            // media information yet.
            throw MediaInfoException()
        }
    }

    private fun releaseListeners(exoMediaPlayer: ExoPlayer) {
        val iterator = preparedCallbacks.iterator()
        // Any registered prepared callback ends in a NullPointerException, so preparedCallbacks
        // must stay empty.
        if (iterator.hasNext()) {
            iterator.next()
            throw NullPointerException()
        }
    }

    private fun releasePendingListeners(exoMediaPlayer: ExoPlayer) {
        playbackSession.attachPlayer(null)
        val iterator = preparedCallbacks.iterator()
        if (iterator.hasNext()) {
            iterator.next()
            throw NullPointerException()
        }
    }

    open fun getVolume(): Float = exoPlayer?.volume ?: 1f

    protected open fun attachPlayer(exoMediaPlayer: ExoPlayer) {
        playbackSession.attachPlayer(exoMediaPlayer)
        exoMediaPlayer.addAnalyticsListener(playerListener)
        exoMediaPlayer.addAnalyticsListener(trackerSet.getAnalyticsListener())
        exoMediaPlayer.addAnalyticsListener(playbackSession)
        exoMediaPlayer.addAnalyticsListener(eventLogger)
        // Externally added listeners are re-attached to each new player instance.
        analyticsListeners.forEach { exoMediaPlayer.addAnalyticsListener(it) }
        if (antiFastForwardConfiguration.isAntiFastForwardEnabled) {
            if (antiFastForwardGuard == null) {
                antiFastForwardGuard = AntiFastForwardGuard(
                    listeners,
                    exoMediaPlayerCallback.createErrorHandler()?.getPlayerInfo()
                )
            }
            antiFastForwardGuard?.observePlayback(exoMediaPlayer)
        }

        getAdsManager()?.updateContentProgress(exoMediaPlayer)
        releaseListeners(exoMediaPlayer)
    }

    open fun isAdPlaying(): Boolean {
        // True only for DRM streams with anti fast forward active and not in debug mode; seekTo
        // refuses to seek while it holds.
        return antiFastForwardConfiguration.isAntiFastForwardEnabled &&
            mediaStream?.drmFlag == true &&
            !antiFastForwardConfiguration.isAntiFastForwardEnabledInDebugMode &&
            antiFastForwardGuard?.isActive() == true
    }

    fun addAnalyticsListener(analyticsListener: AnalyticsListener) {
        analyticsListeners.add(analyticsListener)
        exoPlayer?.addAnalyticsListener(analyticsListener)
    }

    open fun addListener(listener: MediaPlayer2.PlayerListener) {
        listeners.addListener(listener)
    }

    open fun pause() {
        trackerSet.onPlayingChanged(false)
        exoPlayer?.playWhenReady = false
    }

    open fun play() {
        trackerSet.onPlayingChanged(true)
        val player = exoPlayer
        // Without a player, the last stream is replayed with fresh error counters.
        if (player != null) {
            player.playWhenReady = true
        } else {
            mediaStream?.let {
                statsProvider.resetErrorLevel()
                statsCollector.clearSamples()
                playMediaStream(it, false)
            }
        }
    }

    /**
     * Releases the provided ExoPlayer instance.
     * @param exoMediaPlayer The ExoPlayer to release.
     */
    protected open fun stopPlayerSafe(exoMediaPlayer: ExoPlayer) {
        exoMediaPlayer.stop()
        exoMediaPlayer.release()
        exoMediaPlayer.removeAnalyticsListener(playerListener)
        exoMediaPlayer.removeAnalyticsListener(trackerSet.getAnalyticsListener())
        exoMediaPlayer.removeAnalyticsListener(playbackSession)
        exoMediaPlayer.removeAnalyticsListener(eventLogger)
        analyticsListeners.forEach { exoMediaPlayer.removeAnalyticsListener(it) }
        // The guard is destroyed with the player; attachPlayer creates a new one for the next
        // player.
        antiFastForwardGuard?.destroy()
        antiFastForwardGuard = null

        getAdsManager()?.updateContentProgress(null)
        trackSelector?.init({}, bandwidthMeter)
        recoveryController.release()
        releasePendingListeners(exoMediaPlayer)
    }

    /**
     * Stops playback and cleans up resources.
     */
    protected open fun stop2() {
        endStream()
        detachView()
        audioFocus.abandonFocus()
    }

    fun removeAnalyticsListener(analyticsListener: AnalyticsListener) {
        analyticsListeners.remove(analyticsListener)
        exoPlayer?.removeAnalyticsListener(analyticsListener)
    }

    open fun seekForward(timeMs: Int) {
        // A positive offset is not clamped here; seekTo clamps it against the window when it is
        // known.
        seekTo(getPlaybackParams().getPosition(TimeUnit.MILLISECONDS) + timeMs)
    }

    open fun removeListener(listener: MediaPlayer2.PlayerListener) {
        listeners.removeListener(listener)
    }

    open fun getAdsManager(): AdListenerRegistry? = exoMediaPlayerCallback.createSource() as? AdListenerRegistry

    fun getDataSourceFactory(): BandwidthMeter = bandwidthMeter

    /**
     * Handles errors for the player and triggers recovery.
     * @param exception the exception that occurred
     * @param verbose if false, the stream is reloaded after a delay
     */
    protected fun onPlayerError(exception: Exception, verbose: Boolean) {
        // Criticality is computed before recovery runs, then raised again below because recovery
        // can escalate the tracker.
        val criticality = if (statsProvider.isCriticalError()) Criticality.FATAL else Criticality.NON_FATAL
        val playerError = PlayerError(exception = exception, criticality = criticality)
        eventLogger.reportPlayerError(playerError, verbose, exception)
        playerError.retryAction?.let {
            handleRecovery(it)
        }
        if (statsProvider.isCriticalError()) {
            playerError.criticality = Criticality.FATAL
        } else if (statsProvider.isAtCheckpoint() && mediaStream?.protection == MediaStream.DrmType.NONE) {
            playerError.criticality = Criticality.FATAL
        }
        eventLogger.sendError(playerError)
        if (playerError.criticality == Criticality.FATAL) {
            // Counters are reported and cleared before release so the next stream starts clean.
            statsProvider.reportAndClear()
            onFatalError(playerError, exception, verbose)
        } else {
            retryPlayback(exception, verbose)
        }
    }

    /**
     * Stops playback due to fatal error without retry.
     * @param mediaPlayerError the PlayerError object
     * @param exception the exception that occurred
     * @param verbose the flag given to [onPlayerError]
     */
    protected open fun onFatalError(
        mediaPlayerError: PlayerError,
        exception: Exception,
        verbose: Boolean
    ) {
        // Listeners and the error handler are told only when a player existed; release runs in
        // every case.
        exoPlayer?.let {
            it.stop()
            listeners.onError(mediaPlayerError.errorType, exception)
            exoMediaPlayerCallback.createErrorHandler()?.let { errorHandler ->
                when {
                    // WC errors take precedence over renderer type checks.
                    exception.isWcError() -> errorHandler.onFailure(exception)
                    exception is ExoPlaybackException && exception.type == ExoPlaybackException.TYPE_RENDERER ->
                        errorHandler.onWarning(exception)
                    else -> errorHandler.onCleanup(exception)
                }
            }
        }
        release()
    }

    /**
     * Starts playback for the provided MediaStream.
     * @param mediaStream the MediaStream to play
     * @param resetErrorCounter whether the error counter is reset
     * @param startMuted initial mute state
     * @param autoStart whether playback should auto start
     * @param startPositionMs starting position in ms
     */
    override fun playMediaStream(
        mediaStream: MediaStream,
        resetErrorCounter: Boolean,
        startMuted: Boolean,
        autoStart: Boolean,
        startPositionMs: Long
    ) {
        prepareMediaStream(
            mediaStream,
            if (resetErrorCounter) MediaPlayer2.ReloadMode.RELOAD_WITH_ERROR_COUNTER_RESET else MediaPlayer2.ReloadMode.NONE,
            startMuted,
            autoStart,
            startPositionMs
        )
    }

    /**
     * Retries playback when an error occurs.
     * @param throwable the exception encountered
     * @param verbose if false, the stream is reloaded after a delay
     */
    protected open fun retryPlayback(throwable: Exception, verbose: Boolean) {
        val source = exoMediaPlayerCallback.createSource()
        val player = exoPlayer

        // An error during an ad stops ads and suppresses them, so the reload below plays without
        // them.
        if (player != null && player.isPlayingAd && source is AdListenerRegistry) {
            source.pause()
            statsProvider.isSuppressed = true
        } else {
            // Non verbose errors reload after the callback timeout through reloadRunnable instead
            // of immediately.
            if (!verbose) {
                mainHandler.postDelayed(reloadRunnable, exoMediaPlayerCallback.getTimeoutMillis())
                return
            }
            // At the checkpoint the DRM session is refreshed before settings are cleared for the
            // reload.
            if (statsProvider.isAtCheckpoint()) recoveryController.setRefreshPending()
            recoveryController.clearSettings()
        }

        mediaStream?.let {
            // The content error flag is cleared so the reloaded stream is not treated as already
            // failed.
            it.contentError = false
            prepareMediaStream(
                it,
                MediaPlayer2.ReloadMode.RELOAD_WITHOUT_ERROR_COUNTER_RESET,
                muted,
                autoPlay,
                if (it.streamType != MediaStream.StreamType.LIVE) exoPlayer?.currentPosition ?: getPosition()
                else C.TIME_UNSET
            )
        }
    }

    override fun onError(exception: Exception?) {}

    open fun getPlaybackParams(): MediaPosition {
        val positionType = when (mediaStream?.streamType) {
            MediaStream.StreamType.LIVE, MediaStream.StreamType.LIVE_RESTART ->
                MediaPosition.MediaPositionType.LINEAR
            else -> MediaPosition.MediaPositionType.NON_LINEAR
        }
        // Start is always 0; live and live restart streams report a linear position type.
        return MediaPosition(0L, getPosition(), TimeUnit.MILLISECONDS, positionType)
    }

    open fun seekBackward(timeMs: Int) {
        seekTo(
            max(
                getPlaybackParams().getPosition(TimeUnit.MILLISECONDS) - timeMs,
                0L
            )
        )
    }

    override fun onAdsLoaderCreated(adsLoader: AdsLoader) {
    }

    open fun seekTo(position: Long) {
        var position = position
        val player = exoPlayer
        if (player != null && !isAdPlaying()) {
            try {
                // Keep the position at least 10 seconds after the start and before the reserved end time.
                val window = readTimeline(player)
                // The clamp applies only when the first window is dynamic and has a known
                // duration; with a 5000 ms window the 10 s floor is dropped and position is only
                // capped at the window end.
                if (window.isDynamic && window.durationMs >= 0L) {
                    val minPosition: Long? = 10000L.takeIf { it <= window.durationMs }
                    position = max(position, minPosition ?: 0L)
                    // The upper bound keeps the reserve time clear of the end: a 60000 ms window
                    // with a 3000 ms reserve caps seeks at 57000 ms; if the reserve exceeds the
                    // duration, the cap falls back to the full duration.
                    val maxPosition: Long? = (window.durationMs - clock.getReserveTimeMs()).takeIf { it >= 0L }
                    position = min(position, maxPosition ?: window.durationMs)
                }
            } catch (e: MediaInfoException) {
                // No media information exists yet.
            }

            trackerSet.onPositionChanged(position)
            player.seekTo(TimeUtils.normalizeTime(position))
            statsCollector.clearSamples()
        }
        // Cleared even when no seek was issued, so getPosition stops reporting a stale pending
        // value.
        pendingSeekPosition = -1L
    }

    override fun addListener(mediaTracker: PlayerEventListener) {
        trackerSet.addTracker(mediaTracker)
    }

    override fun removeListener(mediaTracker: PlayerEventListener) {
        trackerSet.removeTracker(mediaTracker)
    }

    /**
     * Sets the desired video quality for playback.
     * @param videoPixelQuality The target [VideoQuality].
     */
    open fun setVideoQuality(videoPixelQuality: VideoQuality) {
        playbackSession.setVideoPixelQuality(videoPixelQuality)
    }

    override fun onAdsLoaderReleased(adsLoader: AdsLoader) {
    }

    /**
     * Attaches the provided [View] to render video playback.
     *
     * @param videoView The view to be used for video output. Can be a SurfaceView, TextureView, or PlayerView.
     */
    open fun setVideoView(videoView: View) {
        System.currentTimeMillis()

        videoViewRef = SoftReference(videoView)

        if (videoView is PlayerView) {
            videoView.subtitleView?.setApplyEmbeddedStyles(false)
        }

        // The surface is marked secure so protected video is not captured.
        if (exoMediaPlayerCallback.shouldPlay() && videoView is SurfaceView) {
            videoView.setSecure(true)
        }

        exoPlayer?.let {
            attachVideoView(it, videoView)
        }

        eventsHandler.attachView(videoView)

        val ads = exoMediaPlayerCallback.createSource()
        if (ads is AdListenerRegistry && videoView is PlayerView) {
            ads.setAdsListener(this)
            ads.attachPlayerView(videoView)
        }
    }

    override fun isPrepared(): Boolean = exoPlayer?.isPlayingAd ?: false

    /**
     * Adjusts the playback volume and manages audio focus requests accordingly.
     *
     * @param volume Float volume value between 0.0 (muted) and 1.0 (max volume).
     */
    open fun setVolume(volume: Float) {
        // Focus is requested only on the muted to audible transition and abandoned only on the
        // audible to muted one, so repeated calls do not re-request it.
        if (muted && volume > 0f) {
            muted = false
            // Request audio focus when volume is raised from zero
            val request = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(audioFocus.getFocusListener(this))
                .setAudioAttributes(exoMediaPlayerCallback.createAudioAttributes(mediaStream))
                .build()
            audioFocus.requestFocus(request)
        } else if (!muted && volume == 0f) {
            muted = true
            // Abandon audio focus when volume is lowered to zero
            audioFocus.abandonFocus()
        }

        exoPlayer?.volume = volume
    }

    /**
     * Releases all resources used by the player and resets its state.
     */
    override fun release() {
        stop2()
        // stop2 ends the stream first; then the player is released and dropped so play() rebuilds
        // it.
        exoPlayer?.let { stopPlayerSafe(it) }
        exoPlayer = null
        getAdsManager()?.release()
    }

    open fun releaseAll() {
        stop2()
    }

    override fun getCurrentPosition(): Long {
        return exoPlayer?.currentPosition ?: 0L
    }

    override fun isPlaying(): Boolean {
        val player = exoPlayer ?: return false

        // Counts as playing while buffering or ready with playWhenReady set, even if not yet
        // rendering.
        return player.playbackState != Player.STATE_ENDED &&
            player.playbackState != Player.STATE_IDLE &&
            player.playWhenReady
    }

    override fun getMediaStream(): MediaStream? = mediaStream

    fun getBufferedPosition(): Long = exoPlayer?.bufferedPosition ?: 0L

    open fun getQualityController(): BaseDao = playbackSession.asSelector()

    /**
     * Returns the current playback state of the ExoPlayer instance, as defined in [Player], or 0 without player.
     */
    open fun getPlaybackState(): Int {
        return exoPlayer?.playbackState ?: 0
    }

    /**
     * Returns the current ExoPlayer instance.
     */
    fun getExoPlayer(): ExoPlayer? {
        return exoPlayer
    }

    /**
     * Returns the current playback position in milliseconds.
     *
     * - If a positive pending seek position is set, that position is returned.
     * - Otherwise, the current position from the active player is returned.
     *
     * @return The current playback position in milliseconds, or 0 if unavailable.
     */
    fun getPosition(): Long {
        // A pending seek is reported only while positive; -1 means none.
        return if (pendingSeekPosition > 0) {
            pendingSeekPosition
        } else {
            // Negative player positions are reported as 0.
            max(exoPlayer?.currentPosition ?: 0L, 0L)
        }
    }

    /**
     * Returns the total duration of the media stream in milliseconds.
     *
     * @return The media duration in milliseconds, or -1 without player.
     */
    override fun getDuration(): Long {
        return exoPlayer?.duration ?: -1L
    }

    /**
     * Returns the current video quality level used for playback.
     */
    open fun getVideoQualityLevel(): BaseDao {
        return playbackSession.asSelector()
    }

    fun getVideoQualityOf(): VideoQuality.PixelQuality? = playbackSession.getCurrentVideoQuality()

    /**
     * Returns the list of available quality options from the current playback session.
     */
    open val trackList: List<VideoQuality>
        get() = playbackSession.getQualityOptions()

    /**
     * Returns the current video pixel quality setting.
     */
    open val videoQuality: VideoQuality
        get() = playbackSession.getVideoPixelQuality()

    /**
     * Creates and configures a bandwidth meter for network speed tracking.
     */
    private fun createBandwidthMeter(): DefaultBandwidthMeter {
        // On such devices the meter starts from an initial estimate of 2000000 bit/s.
        val meter = DefaultBandwidthMeter.Builder(context.applicationContext)
            .setSlidingWindowMaxWeight(2000)
            .apply { if (ResourceUtil.isTablet(appContext)) setInitialBitrateEstimate(2000000L) }
            .build()
        meter.addEventListener(Handler(Looper.getMainLooper()), trackerSet.getBufferListener())


        return meter
    }

    /**
     * Creates the default track selection parameters builder.
     */
    private fun createDataSourceBuilder(): DefaultTrackSelector.Parameters.Builder {
        return DefaultTrackSelector.Parameters.Builder(appContext)
            .setPreferredAudioLanguage("fra")
            .setPreferredTextLanguage(null)
    }

    /**
     * Creates the track selection parameters builder used on low resolution devices.
     */
    private fun createCachedSourceBuilder(): DefaultTrackSelector.Parameters.Builder {
        return DefaultTrackSelector.Parameters.Builder(appContext)
            .setPreferredAudioLanguage("fra")
            .setPreferredTextLanguage(null)
            .setMaxVideoSizeSd()
    }

    private fun createMediaSourceLoader(): FormatRangeFilter {
        return FormatRangeFilter()
    }

    /**
     * Creates the load control used when the callback asks for the default one.
     */
    private fun createDefaultLoadControl(): DefaultLoadControl {
        val builder = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 655360))
        return LoadControlFactory.create(builder, LoadControlConfiguration.getTrickModeDefault()).build()
    }

    /**
     * Creates and returns a set of media event trackers.
     */
    private fun createTrackers(): MediaEventDispatcher {
        val tracker = MediaEventDispatcher(mainHandler, this)

        for (provider in exoMediaPlayerCallback.createTrackers()) {
            if (provider is PlayerEventListener) tracker.addTracker(provider)
        }

        exoMediaPlayerCallback.createErrorHandler()?.let { errorManager ->
            tracker.addTracker(PlayerUsageReporter(errorManager))
            tracker.addTracker(PlayerErrorReporter(errorManager, exoMediaPlayerCallback.isAudioOnly()))
        }
        return tracker
    }

    private fun createEventsHandler(): PlayerBase.PlayerViewHolder {
        val holder = exoMediaPlayerCallback.createViewHolder()
        holder.bindPlayer(this)
        return holder
    }

    private fun createListeners(): ListenerDispatcher = ListenerDispatcher()

    private fun createEventLogger(): MediaPlayerErrorReporter {
        return MediaPlayerErrorReporter(trackerSet)
    }

    private fun createPlaybackSession(): MediaTrackSelector {
        return MediaTrackSelector(
            context,
            trackerSet,
            mediaSourceLoader,
            exoMediaPlayerCallback.isRetryEnabled(),
            exoMediaPlayerCallback.shouldPreload(),
            exoMediaPlayerCallback.isAudioOnly(),
            streamHistory
        )
    }

    private fun createStatsProvider(): ErrorTracker {
        return ErrorTracker(exoMediaPlayerCallback.createRenderer())
    }

    private fun createRecoveryController(): DrmFactory {
        return DrmFactory(
            context,
            exoMediaPlayerCallback.createRenderer(),
            trackerSet,
            eventLogger,
            mainHandler,
            statsProvider,
            this
        )
    }

    private fun createMediaSelector(): ExoMediaSourceFactory {
        return ExoMediaSourceFactory(
            context,
            exoMediaPlayerCallback.createLoadControl(),
            recoveryController,
            clock,
            bandwidthMeter
        )
    }

    private fun createStatsCollector(): NetworkSpeedNotifier {
        return NetworkSpeedNotifier(
            playbackSession,
            bandwidthMeter,
            exoMediaPlayerCallback,
            eventLogger,
            context.resources
        )
    }

    private fun createPlayerState(): DecoderSelector {
        return DecoderSelector(context, exoMediaPlayerCallback)
    }

    /**
     * Creates the player listener that forwards events to proper handlers.
     */
    private fun createPlayerListener(): AnalyticsListener {
        return object : AnalyticsListener {
            override fun onTimelineChanged(onTimelineChanged: AnalyticsListener.EventTime, reason: Int) {
            }

            override fun onPlayerError(
                eventTime: AnalyticsListener.EventTime,
                error: PlaybackException
            ) {
                // The error level is raised before handling so the criticality check sees this
                // error.
                statsProvider.incrementErrorLevel()
                this@ExoMediaPlayer.onPlayerError(error, ConnectivityChecker.isOnline())
            }

            override fun onVideoSizeChanged(
                eventTime: AnalyticsListener.EventTime,
                videoSize: VideoSize
            ) {
                super.onVideoSizeChanged(eventTime, videoSize)
                listeners.onVideoSize(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio)
            }

            override fun onSurfaceSizeChanged(
                eventTime: AnalyticsListener.EventTime,
                width: Int,
                height: Int
            ) {
                videoViewRef?.get()?.let {
                    playbackSession.updateVideoSizeFromView(it)
                }
            }

            override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
                super.onPlaybackStateChanged(eventTime, state)
                when (state) {
                    Player.STATE_IDLE -> listeners.onPlaybackStateChanged(MediaPlayer2.PlaybackState.IDLE)
                    Player.STATE_BUFFERING -> {
                        listeners.onPlaybackStateChanged(MediaPlayer2.PlaybackState.BUFFERING)
                        // Buffering starts are timestamped as network speed samples.
                        statsCollector.recordSample(System.currentTimeMillis())
                    }
                    Player.STATE_READY -> listeners.onPlaybackStateChanged(MediaPlayer2.PlaybackState.READY)
                    Player.STATE_ENDED -> listeners.onPlaybackStateChanged(MediaPlayer2.PlaybackState.ENDED)
                }
            }

            override fun onRenderedFirstFrame(
                eventTime: AnalyticsListener.EventTime,
                output: Any,
                renderTimeMs: Long
            ) {
                exoMediaPlayerCallback.createErrorHandler()?.onReady()
                mediaStream?.let { eventsHandler.bindItem(it) }
            }
        }
    }

    /** Helper for determining error types and device capabilities. */
    companion object errorHelper {

        /** Logger for this class. */
        private val LOG = LoggerFactory.getLogger(ExoMediaPlayer::class.java)

        /**
         * Checks if the error is a WC specific error.
         * @return true if it is a WC error.
         */
        fun Throwable.isWcError(): Boolean {
            return when {
                // A WC code in the message matches directly; otherwise DRM 403 responses count,
                // and the cause chain is searched recursively.
                message?.contains("WC0201") == true -> true
                this is DrmSession.DrmSessionException -> isResponse403()
                cause != null -> cause!!.isWcError()
                else -> false
            }
        }

        /**
         * Determines if the device is not a TV and has a resolution below 1080x720.
         */
        private fun Context.isTablet(): Boolean {
            // Devices matched by ResourceUtil.isTablet are excluded before the resolution check.
            val isTv = ResourceUtil.isTablet(this)
            if (isTv) {
                return false
            }
            val displayMetrics = DisplayMetricsUtil.getDisplayMetrics(this)
            // The limit follows orientation: landscape needs width below 1080 and height below
            // 720, portrait the reverse; for example 960x540 matches, 1280x720 does not.
            return if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                displayMetrics.widthPixels < 1080 && displayMetrics.heightPixels < 720
            } else {
                displayMetrics.widthPixels < 720 && displayMetrics.heightPixels < 1080
            }
        }

        /**
         * Checks if the DRM error is a 403 response or a WC error.
         */
        private fun DrmSession.DrmSessionException.isResponse403(): Boolean {
            val message = message
            // Matched by message text, so a 403 is detected only when the message contains that
            // exact response code string.
            return message != null && (message.contains("Response code: 403") || message.contains("WC0201"))
        }
    }

    /**
     * An exception thrown when no media information is available yet.
     */
    class MediaInfoException : Exception()
}
