/*
 * Builds ExoPlayer ad media sources around one IMA ads loader, which the first load creates and
 * every later load reuses until release() drops it. Ads come as inline XML turned into a data URI,
 * or as a tag URL that is used only when the config enables tag URLs. Both paths meet in
 * createMediaSource, which gets or creates the loader, moves the one overlay container into the
 * provider's ad view group and wraps the content in an AdsMediaSource. IMA events and errors go to
 * a single dispatcher whose first listener is the tracker, and release() tells the ads listener,
 * resets the player-callback state and resets the tracker.
 */
package evvolix

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.media3.common.AdViewProvider
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.ui.PlayerView
import ads.tracking.AdEventTracker
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory

/**
 * Wraps one lazily created IMA loader and the single overlay container it draws into; the loader
 * is kept across loads until release() drops it.
 */
open class ImaLoader(
    private val context: Context,        private val adLoaderConfig: AdLoaderConfig,
    private val adLoaderCallback: AdLoaderCallback
) :
    AdsLoader, AdListenerRegistry {
    /**
     * Null before the first load and after release(); every forwarding call below is a no-op while
     * it is null.
     */
    private var imaLoader: ImaLoaderAdapter? = null
    /**
     * Set by setAdsListener and told when a load hands out the loader and when release() drops it.
     * While it is null, nobody is told.
     */
    private var adsListener: AdsLoaderListener? = null

    /**
     * Given to the IMA builder as its video ad player callback, and its player state is set back
     * to NONE by release().
     */
    private val listeners: AdRequestConfig =
        AdRequestConfig()
    /**
     * One container serves every load and attach. Each one first detaches it from its current
     * parent, because a view can have only one parent and addView throws for a child that already
     * has one.
     */
    private val adViewContainer by lazy { AdOverlayContainer(context) }
    open val adTagMap = HashMap<String, Any?>()

    /**
     * One tracker is shared by this class and the dispatcher, so release() resets the same
     * instance that received the events.
     */
    private val adsHelper by lazy {
        // The store revision and the report callback are looked up through adLoaderCallback each
        // time the tracker asks, not captured once here.
        AdEventTracker(
            context,
            { storeId: String -> adLoaderCallback.findStoreRevision(storeId) },
            { adLoaderCallback.getReportCallback() }
        )
    }
    /**
     * The tracker is registered first, so it sees every event and error before listeners added
     * later.
     */
    private val eventDispatcher by lazy {
        val dispatcher =
            EventDispatcher()
        dispatcher.errorListeners.add(adsHelper)
        dispatcher.eventListeners.add(adsHelper)
        dispatcher
    }
    private val networkClients = AdNetworkClients(context, adLoaderConfig, adLoaderCallback)

    /**
     * Both start empty and are never reassigned here.
     */
    private var lastAdTag = ""
    private var lastStoreId = ""

    override fun attachPlayerView(playerView: PlayerView) {
        // Does nothing until a load has created the loader, so overlays are registered only once
        // an ad display container can exist.
        val adLoader = imaLoader ?: return
        (adViewContainer.containerView.parent as ViewGroup?)?.removeView(adViewContainer.containerView)
        playerView.adViewGroup.addView(adViewContainer.containerView, MATCH_PARENT, MATCH_PARENT)
        // The container keeps the player view's overlay list, and each call registers every
        // overlay again with the loader's current display container.
        adViewContainer.overlayInfos = playerView.adOverlayInfos
        // Each overlay becomes an IMA friendly obstruction, with its purpose code mapped through
        // toPurpose().
        playerView.adOverlayInfos.forEach { overlayInfo ->
            adLoader.adDisplayContainer?.registerFriendlyObstruction(
                ImaSdkFactory.getInstance().createFriendlyObstruction(
                    overlayInfo.view,
                    toPurpose(overlayInfo.purpose),
                    overlayInfo.reasonDetail
                )
            )
        }
    }

    override fun addAdErrorListener(adErrorListener: AdErrorEvent.AdErrorListener) {
        // Reading the dispatcher creates it, and the tracker with it, if no load has done so yet.
        // Listeners added before the first load therefore still reach the loader that is built
        // later, because the builder is given this same instance.
        eventDispatcher.errorListeners.add(adErrorListener)
    }

    override fun addAdEventListener(adEventListener: AdEvent.AdEventListener) {
        eventDispatcher.eventListeners.add(adEventListener)
    }

    /**
     * Inline XML always uses the plain configured timeout as its duration. A null XML string gives
     * no data spec, so the result is null and no loader is created.
     */
    override fun loadAdsFromXml(
        contentMediaSource: MediaSource,
        adTagContent: String?, progressUpdate: ExoPlayer?,
        adViewProvider: AdViewProvider
    ): AdsMediaSource? {
        return createMediaSource(
            contentMediaSource,
            adTagContent?.let {
                // The inline ad XML is passed with a "text/xml" type, so no tag URL is fetched.
                DataSpec(Util.getDataUriForString("text/xml", it))
            },
            adLoaderConfig.timeoutMs.toLong(),
            progressUpdate, adViewProvider
        )
    }

    override fun loadAdsFromTagUrl(
        contentMediaSource: MediaSource,
        adTagUrl: String?,
        progressUpdate: ExoPlayer?, adViewProvider: AdViewProvider
    ): AdsMediaSource? {
        // With a null tag URL, or when resolveAdTag() returns null, no data spec is given and
        // createMediaSource() returns null.
        val adMetaData = adTagUrl?.let { resolveAdTag(it) }
        return createMediaSource(
            contentMediaSource,
            adTagDataSpec = adMetaData?.first, durationMs = adMetaData?.second ?: adLoaderConfig.timeoutMs.toLong(),
            progressUpdate,
            adViewProvider
        )
    }

    /**
     * Returns the parsed URI paired with the configured timeout only when tag URLs are enabled;
     * otherwise the result is always null.
     */
    fun resolveAdTag(adTagUrl: String): Pair<DataSpec, Long>? = if (adLoaderConfig.tagUrlsEnabled) {
        // Example: with tagUrlsEnabled and a timeoutMs of 8000, the URL becomes
        // DataSpec(Uri.parse(url)) paired with 8000L, which loadAdsFromTagUrl passes on as both
        // the data spec and the duration.
        DataSpec(
            Uri.parse(adTagUrl)
        ) to adLoaderConfig.timeoutMs.toLong()
    } else {
        adTagMap[adTagUrl]
        null
    }

    override fun release() {
        // Clearing the field before releasing means a re-entrant call sees no loader and skips
        // this block.
        imaLoader?.let { adLoader ->
            imaLoader = null
            adLoader.release()
            // The listener is told after the loader itself is released and receives that released
            // instance.
            adsListener?.onAdsLoaderReleased(adLoader)
            listeners.playerState.setState(PlaybackState.NONE)
        }
        // Runs even when no loader existed, so the tracker is reset on every release.
        adsHelper.reset()
    }

    override fun pause() {
        imaLoader?.pause()
    }

    override fun updateContentProgress(progress: Player?) {
        // The player is handed through the adapter to the IMA loader's setPlayer, and null is
        // passed on as it is.
        imaLoader?.updateContentProgress(progress)
    }

    override fun setAdsListener(adsListener: AdsLoaderListener?) {
        // Replacing the listener tells the old one nothing. Only the current listener hears later
        // loader creations and releases.
        this.adsListener = adsListener
    }

    override fun removeAdEventListener(adEventListener: AdEvent.AdEventListener) {
        // ArrayList.remove drops only the first equal entry, so a listener that was added twice is
        // still called once after one removal.
        eventDispatcher.eventListeners.remove(adEventListener)
    }

    override fun removeAdErrorListener(adErrorListener: AdErrorEvent.AdErrorListener) {
        eventDispatcher.errorListeners.remove(adErrorListener)
    }

    /**
     * Returns null when there is no data spec. Otherwise it gets or creates the loader, announces
     * it, moves the overlay container, marks the tracker and wraps the content with ads, then
     * hands the player to the loader.
     */
    fun createMediaSource(
        contentMediaSource: MediaSource,
        adTagDataSpec: DataSpec?,
        durationMs: Long, progressUpdate: ExoPlayer?, adViewProvider: AdViewProvider
    ): AdsMediaSource? {
        // Read on every call, even one that loads nothing.
        val userAgent: String = adLoaderCallback.getUserAgent()
        var mediaSource: AdsMediaSource? = null
        // Without a data spec no loader is created and progress is not forwarded.
        if (adTagDataSpec != null) {
            val adLoader = getOrCreateLoader(durationMs)
            if (adLoader != null) {
                // Called on every successful load, including when an existing loader is reused.
                adsListener?.onAdsLoaderCreated(adLoader)
                // Ad media is fetched over HTTP with the user agent that adLoaderCallback
                // supplies.
                val factory: DefaultHttpDataSource.Factory = DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                (adViewContainer.containerView.parent as ViewGroup?)?.removeView(adViewContainer.containerView)
                // If the provider has no ad view group, the container stays detached, because it
                // was removed from its old parent just above.
                adViewProvider.adViewGroup?.addView(
                    adViewContainer.containerView, MATCH_PARENT, MATCH_PARENT
                )
                adsHelper.markContentPause()
                // The content's media id serves as the ads id, the adapter as the ads loader, and
                // the overlay container as the view provider.
                mediaSource = AdsMediaSource(
                    contentMediaSource,
                    adTagDataSpec,
                    contentMediaSource.mediaItem.mediaId,
                    DefaultMediaSourceFactory(factory),
                    adLoader, adViewContainer
                )
            }
            // Runs even when no loader could be created; the call is then a no-op.
            updateContentProgress(progressUpdate)
        }

        return mediaSource
    }

    /**
     * Reuses the existing loader; durationMs only takes effect when the loader is first created.
     */
    private fun getOrCreateLoader(durationMs: Long): ImaLoaderAdapter? {
        // Example: a first load with durationMs 8000 builds the loader with 8000. A later load
        // asking for 5000 gets the same loader, which still uses 8000.
        return imaLoader ?: run {
            val imaLoader = ImaLoaderAdapter(
                createAdBuilder(durationMs).build()
            )
            this.imaLoader = imaLoader
            imaLoader
        }
    }

    private fun createAdBuilder(durationMs: Long) = ImaAdsLoader.Builder(context).apply {
        // The VAST timeout comes only from the config, while the media and preload timeouts come
        // from durationMs.
        setVastLoadTimeoutMs(adLoaderConfig.vastLoadTimeoutMs)
        // The same value goes in both as an Int and as a Long; values above Int.MAX_VALUE wrap in
        // the Int conversion.
        setMediaLoadTimeoutMs(durationMs.toInt())
        setAdPreloadTimeoutMs(durationMs)
        f(false)
        setVideoAdPlayerCallback(listeners)
        // An empty set means IMA draws none of its own UI elements over the ad.
        if (adLoaderConfig.disableDefaultIMAUiElements) {
            setAdUiElements(emptySet())
        }
        // The callback may adjust the builder after the defaults above; the dispatcher and the
        // final flag are set afterwards, so the callback cannot override them.
        adLoaderCallback.onAdsRequest(this)
        setAdEventListener(eventDispatcher)
        setAdErrorListener(eventDispatcher)
        g(false)
    }

    /**
     * Fans IMA events and errors out to the registered listeners in insertion order. Listeners are
     * held in plain ArrayLists, so adding or removing one from inside a callback changes the list
     * while it is being iterated.
     */
    class EventDispatcher : AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {
        /**
         * ImaLoader fills both lists: the tracker goes first, then whatever the addAdEventListener
         * and addAdErrorListener calls append.
         */
        val eventListeners: MutableList<AdEvent.AdEventListener> = ArrayList<AdEvent.AdEventListener>()
        val errorListeners: MutableList<AdErrorEvent.AdErrorListener> = ArrayList<AdErrorEvent.AdErrorListener>()

        override fun onAdError(adErrorEvent: AdErrorEvent) {
            // An exception thrown by one listener stops delivery to the listeners after it.
            errorListeners.forEach { listener -> listener.onAdError(adErrorEvent) }
        }

        override fun onAdEvent(adEvent: AdEvent) {
            eventListeners.forEach { listener -> listener.onAdEvent(adEvent) }
        }
    }

    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(AdsLoader::class.java)

        /** Maps an ad overlay purpose code to the matching IMA obstruction purpose. */
        fun toPurpose(purpose: Int): FriendlyObstructionPurpose {
            // Codes outside 1..4 are treated as OTHER, as is code 3.
            return when (purpose) {
                1 -> FriendlyObstructionPurpose.VIDEO_CONTROLS
                2 -> FriendlyObstructionPurpose.CLOSE_AD
                3 -> FriendlyObstructionPurpose.OTHER
                4 -> FriendlyObstructionPurpose.NOT_VISIBLE
                else -> FriendlyObstructionPurpose.OTHER
            }
        }
    }
}
