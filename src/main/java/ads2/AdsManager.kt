/*
 * Coordinates ad playback for one media stream at a time. startAds first resets, then on a
 * background coroutine fetches a consent profile, builds an ad request chosen by server type and
 * an ad controller chosen by player type, loads the ad on the main thread, and reports a channel
 * or video view. A reset cancels that coroutine, stops the controller and clears once-only events,
 * which is why every pipeline step checks isActive. A pending restart or an ended player skips the
 * pipeline and uses DefaultAdController instead. sendEvent adds an environment prefix to event
 * names and a server prefix to metadata before logging through PageState.
 */
package ads2

import ads.AdEnvironment
import adsconfig.AdPlayerType
import adsconfig.AdServerType
import android.app.Activity
import android.media.MediaPlayer
import androidx.annotation.StringRes
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.R
import app.catalog.ContentDetails
import app.catalog2.EpgItem
import app.core.AppContainer
import app.freewheel.FreeWheelAdController
import app.freewheel.FreeWheelAdsRequest
import app.media.PageState
import player.media.MediaStream
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.core.player.ads.exoima.ImaAdPlayer
import com.beltenia.rmcbfmplay.core.model.cast.CastFreeWheelModel
import fallback.DefaultAdController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerFactory
import ads.rbp.RbpReplayAdsRequest
import tv.freewheel.utils.Logger
import java.util.HashMap

/**
 * Registered as a MediaPlayer error listener, it logs playback errors as ads_error events.
 */
class AdsManager(
    private val application: RmcBfmPlayApplication,
    private val injector: AppContainer,
    private val rbpAdsManagerCallback: PlayerControls,
) : MediaPlayer.OnErrorListener {

    private var callback: PlayerViews? = null
    /**
     * Kept across startAds calls and not cleared by resetAds; the previous request is passed into
     * the next one of the same type.
     */
    private var adServer: VideoSessionTracker? = null
    private var adProvider: AdBannerController? = null
    private var mediaStream: MediaStream? = null
    private var playbackInfo: ContentDetails? = null
    private var startPosition: Long = 0
    private var listener: PlaylistListener? = null

    private var contentHistory: ContentHistory? = null
    private var restartRequested: Boolean = false
    /**
     * Scope of the current ads pipeline, replaced on each startAds and cancelled by resetAds.
     */
    private var adsScope: CoroutineScope? = null

    /**
     * freeWheel treats the preroll as watched only when contentId matches the id of the stream's
     * media content.
     */
    data class ContentHistory(val contentId: String, var isPrerollFullyWatched: Boolean = false)

    /** Ad display options: the banner around midroll breaks, and skipping ads altogether. */
    class Config(var bannerEnabled: Boolean = false, var skipAds: Boolean = false)

    val config = Config()

    // Events sent with once = true since the last start of ads.
    private val sentOnce = HashSet<String>()

    companion object {
        private val LOG = LoggerFactory.getLogger(AdsManager::class.java)

        /**
         * Throws ClassCastException if the activity's application is not an RmcBfmPlayApplication.
         */
        fun getInstance(activity: Activity): AdsManager {
            return (activity.application as RmcBfmPlayApplication).appComponent.adsManager()
        }
    }

    fun getPlayerControls(): PlayerControls = rbpAdsManagerCallback
    fun getPlaylistListener(): PlaylistListener? = listener
    fun getPlayerViews(): PlayerViews? = callback

    fun init(callback: PlayerViews, listener: PlaylistListener?) {
        this.listener = listener
        this.callback = callback
        Logger.setLogLevel(6)
    }

    /**
     * Returning false tells MediaPlayer that the error was not handled here.
     */
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        sendEvent(R.string.ads_error, "what:$what")
        return false
    }

    fun stopAds() {
        // Only a FreeWheelAdController is stopped; other controllers are left running.
        if (!rbpAdsManagerCallback.isEnded() && rbpAdsManagerCallback.getAdServerType() == AdServerType.FREEWHEEL) {
            (adProvider as? FreeWheelAdController)?.stop()
        }
    }

    fun isAdPlaying(): Boolean {
        // A missing controller gives false.
        return adProvider?.isPaused == true
    }

    fun reset() {
        resetAds()
    }

    fun startAds(
        activity: Activity,
        mediaStream: MediaStream,
        startPosition: Long,
        content: ContentDetails?,
        restart: Boolean = false,
    ) {
        // Read before resetAds, which clears the flag; reading it afterwards would always give
        // false and the restart event would never be sent.
        val restartRequested = this.restartRequested
        resetAds()

        this.mediaStream = mediaStream
        this.playbackInfo = content
        this.startPosition = startPosition

        // The coroutine pipeline runs only when the player has not ended and no restart is
        // pending.
        if (!rbpAdsManagerCallback.isEnded() && !restartRequested) {
            adsScope = CoroutineScope(Dispatchers.Default)
            adsScope?.launch {
                // A failed profile fetch yields null, and the request is built without a segment
                // profile.
                val segmentProfile = when (val result = injector.consentRepository().fetchProfile(mediaStream, content)) {
                    is DataResult.Success -> result.result
                    is DataResult.Failure -> null
                }
                // Each step is skipped once the scope has been cancelled by a reset
                if (isActive) {
                    adServer = when (rbpAdsManagerCallback.getAdServerType()) {
                        AdServerType.FREEWHEEL -> {
                            // The previous request is reused only if it was a FreeWheelAdsRequest;
                            // otherwise the as? cast passes null.
                            FreeWheelAdsRequest(
                                application,
                                injector,
                                this@AdsManager,
                                mediaStream,
                                content,
                                segmentProfile,
                                adServer as? FreeWheelAdsRequest
                            )
                        }
                        AdServerType.SFR_MAAGIC -> {
                            RbpReplayAdsRequest(
                                application,
                                rbpAdsManagerCallback,
                                mediaStream,
                                content,
                                this@AdsManager.startPosition,
                                restart,
                                adServer as? RbpReplayAdsRequest
                            )
                        }
                    }
                }
                if (isActive) {
                    adProvider = when (rbpAdsManagerCallback.getAdPlayerType()) {
                        AdPlayerType.FREEWHEEL -> {
                            // The FreeWheel controller needs a FreeWheel request, so an SFR_MAAGIC
                            // server with a FREEWHEEL player falls back to DefaultAdController.
                            if (adServer is FreeWheelAdsRequest) {
                                FreeWheelAdController(application, injector, this@AdsManager, adServer as FreeWheelAdsRequest)
                            } else {
                                DefaultAdController(injector, this@AdsManager)
                            }
                        }
                        AdPlayerType.EXOPLAYER -> {
                            when (adServer) {
                                is FreeWheelAdsRequest, is RbpReplayAdsRequest -> {
                                    // View removal must run on Main because this coroutine is on
                                    // Default; it is not awaited, so it may finish after
                                    // ImaAdPlayer is created. adServer is a mutable property, so
                                    // it is not smart-cast and needs !!.
                                    CoroutineScope(Dispatchers.Main).launch { callback?.controlsLayout?.removeAllViews() }
                                    ImaAdPlayer(application, injector, this@AdsManager, adServer!!)
                                }
                                else -> DefaultAdController(injector, this@AdsManager)
                            }
                        }
                    }
                }
                if (isActive) {
                    // loadAd is switched to the main thread.
                    withContext(Dispatchers.Main) {
                        adProvider?.loadAd(activity, mediaStream, this@AdsManager.startPosition)
                    }
                }
                if (isActive) {
                    // Live and live-restart streams report a channel view using the EPG channel
                    // name, which is null when the media content is not an EpgItem.
                    if (mediaStream.streamType == MediaStream.StreamType.LIVE || mediaStream.streamType == MediaStream.StreamType.LIVE_RESTART) {
                        val epg = mediaStream.mediaContent as? EpgItem
                        val channelId = epg?.let { it.channelName }
                        injector.consentRepository().sendChannelView(channelId)
                        rbpAdsManagerCallback.reset()
                    } else {
                        injector.consentRepository().sendVideoView(content)
                        rbpAdsManagerCallback.toggleFullscreen()
                    }
                }
            }
        } else {
            // This fallback runs synchronously on the caller's thread, and no coroutine is
            // started.
            if (restartRequested) {
                sendEvent(R.string.adb_ad_restart)
            }
            adProvider = DefaultAdController(injector, this)
            adProvider?.loadAd(activity, mediaStream, this.startPosition)
        }
    }

    /**
     * Returns null when the player has ended or the server is not FreeWheel; it suspends while the
     * consent profile is fetched.
     */
    suspend fun freeWheel(mediaStream: MediaStream, content: ContentDetails?): CastFreeWheelModel? {
        if (rbpAdsManagerCallback.isEnded()) return null
        if (rbpAdsManagerCallback.getAdServerType() != AdServerType.FREEWHEEL) return null
        val segmentProfile = when (val result = injector.consentRepository().fetchProfile(mediaStream, content)) {
            is DataResult.Success -> result.result
            is DataResult.Failure -> null
        }
        // For example, a history of ("A", watched) with media id "A" gives true, while id "B" or
        // no history gives false.
        val prerollFullyWatched = contentHistory?.contentId == mediaStream.mediaContent?.id &&
                contentHistory?.isPrerollFullyWatched == true
        return FreeWheelAdsRequest(
            application,
            injector,
            this@AdsManager,
            mediaStream,
            content,
            segmentProfile,
            adServer as? FreeWheelAdsRequest
        ).toCastModel(prerollFullyWatched)
    }

    /**
     * Pushes the new position to both the ad request and the controller, so later ad scheduling
     * uses it.
     */
    fun setStartPosition(position: Long) {
        this.startPosition = position

        adServer?.updatePosition(startPosition)

        adProvider?.scheduleAd(startPosition)
    }

    fun clearContentHistory() {
        contentHistory = null
    }

    /**
     * Leaves adServer and contentHistory in place, so the next startAds can reuse the previous
     * request.
     */
    private fun resetAds() {
        adsScope?.cancel("resetAdsManager")
        adsScope = null
        adProvider?.stop()
        sentOnce.clear()

        restartRequested = false
    }

    /**
     * Exhaustive over AdServerType, so adding a server type makes this fail to compile until a
     * prefix is added here.
     */
    private fun providerPrefix() = when (rbpAdsManagerCallback.getAdServerType()) {
        AdServerType.FREEWHEEL -> "fw_"
        AdServerType.SFR_MAAGIC -> "maagic_"
    }

    /**
     * PROD events are logged without a prefix; with FUT, an event whose resource reads x is logged
     * as fut_x.
     */
    fun getEnvironmentPrefix() = when (rbpAdsManagerCallback.getEnvironment()) {
        AdEnvironment.PROD -> ""
        AdEnvironment.FUT -> "fut_"
        AdEnvironment.DEMO -> "demo_"
    }

    fun getContentHistory() = contentHistory

    fun setContentHistory(item: ContentHistory) {
        this.contentHistory = item
    }

    fun setRestartRequested() {
        this.restartRequested = true
    }

    fun sendEvent(
        @StringRes event: Int,
        metadata: String? = null,
        position: String? = null,
        properties: HashMap<String, String>? = null,
        ignoreLog: Boolean = false,
        once: Boolean = false
    ) {
        val eventString = "${getEnvironmentPrefix()}${application.getString(event)}"
        // Null or blank metadata is dropped; otherwise it is prefixed by server, for example
        // what:1 with FreeWheel becomes fw_what:1.
        val metadataString = metadata?.takeIf(String::isNotBlank)?.let { providerPrefix() + it }
        // The once check uses the prefixed name, and add returns false for a duplicate, so the
        // second send after a start is skipped.
        if (once && !sentOnce.add(eventString)) return
        PageState.logEvent(eventString, metadataString, position, properties, ignoreLog)
    }
}
