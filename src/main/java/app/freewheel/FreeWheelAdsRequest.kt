/*
 * Builds the parameters of a FreeWheel ad request for one media stream and hands them out in three
 * forms: a request path string from loadContent, a cast model from toCastModel, and an SDK
 * AdRequestConfiguration from initAdRequest. The constructor derives the network id and profile
 * from the player controls, then populateRequestParams fills the shared requestParams with the
 * site section, video asset, duration, random values and a key-value targeting map. Every later
 * method reads requestParams. The previous ids and random values are handed to the
 * VideoSessionTracker base. adManager and adRequestConfiguration stay null until initAdRequest
 * runs.
 */
package app.freewheel

import ads2.AdsManager
import ads2.VideoSessionTracker
import ads.AdEnvironment
import android.content.Context
import app.analytics2.SegmentProfile
import app.catalog.ContentDetails
import app.catalog2.EpgItem
import app.catalog2.MediaContent
import app.core.AppContainer
import app.display.HtmlText
import com.beltenia.rmcbfmplay.core.model.cast.CastFreeWheelModel
import logging.LoggerFactory
import player.media.MediaStream
import tv.freewheel.ad.AdManager
import tv.freewheel.ad.interfaces.IAdManager
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.request.config.AdRequestConfiguration
import tv.freewheel.ad.request.config.KeyValueConfiguration
import tv.freewheel.ad.request.config.SiteSectionConfiguration
import tv.freewheel.ad.request.config.VideoAssetConfiguration
import tv.freewheel.ad.request.config.utils.Size

class FreeWheelAdsRequest : VideoSessionTracker {

    companion object {
        private val logger2 = LoggerFactory.getLogger(FreeWheelAdsRequest::class.java)
    }

    private val appContext: Context
    private val injector: AppContainer

    /**
     * Continues a session from an earlier request: its previous ids and random values go to the
     * main constructor, or empty strings and zeros when previousState is null.
     */
    constructor(
        context: Context,
        injector: AppContainer,
        rbpAdsManager: AdsManager,
        mediaStream: MediaStream,
        contentDetails: ContentDetails?,
        segmentProfile: SegmentProfile?,
        previousState: FreeWheelAdsRequest?
    ) : this(
        context,
        injector,
        rbpAdsManager,
        mediaStream,
        contentDetails,
        segmentProfile,
        previousState?.previousSiteSectionId ?: "",
        previousState?.previousVideoAssetId ?: "",
        previousState?.siteSectionRandom ?: 0,
        previousState?.videoAssetRandom ?: 0
    )

    private var adsManager: AdsManager
    private val mediaStream: MediaStream
    private val content: ContentDetails?
    private val topicsInfo: SegmentProfile?
    var requestParams: FreeWheelData
        private set
    var adManager: IAdManager? = null
        private set
    var adRequestConfiguration: AdRequestConfiguration? = null
        private set
    /**
     * Both are defaults only; the constructor overwrites them from the player controls before any
     * request is built.
     */
    private var networkId = 42015
    private var profile = "42015:android_allinone_profile"

    constructor(
        context: Context,
        injector: AppContainer,
        rbpAdsManager: AdsManager,
        mediaStream: MediaStream,
        contentDetails: ContentDetails?,
        segmentProfile: SegmentProfile?,
        previousSiteSectionId: String,
        previousVideoAssetId: String,
        siteSectionRandom: Int,
        videoAssetRandom: Int
    ) : super(previousSiteSectionId, previousVideoAssetId, siteSectionRandom, videoAssetRandom) {
        this.appContext = context
        this.injector = injector
        requestParams = FreeWheelData()
        this.adsManager = rbpAdsManager
        this.mediaStream = mediaStream
        content = contentDetails
        topicsInfo = segmentProfile
        // The profile here is the player controls' url, while toCastModel uses resolveProfile
        // instead, so the two can differ.
        profile = adsManager.getPlayerControls().url
        // DEMO and FUT each get their own network id and every other environment shares the last
        // one; resolveNetworkId repeats this mapping.
        networkId = when (adsManager.getPlayerControls().environment) {
            AdEnvironment.DEMO -> 42015
            AdEnvironment.FUT -> 515294
            else -> 515295
        }
        // Runs last because it reads adsManager, mediaStream, content and topicsInfo, which are
        // all assigned above.
        populateRequestParams()
    }

    override fun getSiteSectionId(): String = requestParams.fwSiteSectionId

    override fun getServerUrl(): String {
        return resolveServerUrl()
    }

    override fun reset() {
        requestParams = FreeWheelData()
    }

    override fun updatePosition(duration: Long) {}

    /**
     * Starts with the visitor id pair, then appends one formatPair per value of each targeting
     * key, so a key holding three tags adds three pairs. An empty site section id, an empty video
     * asset id or a 0.0 duration gives an empty string.
     */
    override suspend fun loadContent(): String {
        var result = "_fw_vcid2=" + adsManager.getPlayerControls().visitorId
        for ((key, value) in requestParams.freeWheelKeyValuesMap) {
            for (s in value) {
                result += requestParams.formatPair(key, s, result.isNotEmpty())
            }
        }
        // The fixed flags and vmap1 response type come first and the per-request values follow.
        // pvrn and vprn take the inherited random fields, not requestParams.pvrn and vprn, and the
        // targeting pairs follow the semicolon.
        return if (requestParams.fwSiteSectionId.isEmpty() || requestParams.fwVideoAssetId.isEmpty() || requestParams.videoDuration == 0.0 || result.isEmpty()) {
            ""
        } else "ad/g/1?flag=+play-uapl+sltp+emcr+unka+unks+fbad+slcb+nucr+aeti+rema+vicb&resp=vmap1&nw=" + networkId + "&prof=" + profile + "&csid=" + requestParams.fwSiteSectionId + "&pvrn=" + siteSectionRandom + "&orig=https://www.videoplay.example&caid=" + requestParams.fwVideoAssetId + "&vprn=" + videoAssetRandom + "&vdur=" + requestParams.videoDuration + ";" + result
    }

    /**
     * Rebuilds the targeting map without content details and with continuous play "0", replacing
     * the map built at construction; a later loadContent or initAdRequest sends this reduced map.
     */
    fun toCastModel(isChromecast: Boolean): CastFreeWheelModel? {
        addTargetingParams(false, false)
        return requestParams.toCastModel(
            resolveNetworkId().toString(),
            resolveProfile(),
            adsManager.getPlayerControls().visitorId,
            isChromecast
        )
    }

    private fun resolveNetworkId(): Int {
        return when (adsManager.getPlayerControls().environment) {
            AdEnvironment.DEMO -> 42015
            AdEnvironment.FUT -> 515294
            else -> 515295
        }
    }

    private fun resolveProfile(): String {
        return when (adsManager.getPlayerControls().environment) {
            AdEnvironment.DEMO -> "42015:android_allinone_profile"
            AdEnvironment.FUT -> "515294:nextregie_replay_androidcast_test"
            else -> "515295:nextregie_replay_androidcast_live"
        }
    }

    /**
     * DEMO uses the demo host and every other environment shares a single host.
     */
    private fun resolveServerUrl(): String {
        return when (adsManager.getPlayerControls().environment) {
            AdEnvironment.DEMO -> "https://demo.v.fwmrm.net/"
            else -> "https://7dcde.v.fwmrm.net/"
        }
    }

    /**
     * DEMO returns a fixed site section name; otherwise the container's ad manager looks it up,
     * and a null service id is passed as an empty string.
     */
    private fun resolveSiteSection(serviceId: String?, isCatchup: Boolean?): String {
        return if (adsManager.getPlayerControls().environment == AdEnvironment.DEMO) "android_allinone_demo_site_section" else injector.adManager.getStreamId(
            serviceId ?: "",
            isCatchup
        )
    }

    private fun resolveVodSiteSection(storeId: String?): String {
        return if (adsManager.getPlayerControls().environment == AdEnvironment.DEMO) "android_allinone_demo_site_section" else injector.adManager.getVodSiteSectionId(
            storeId ?: ""
        )
    }

    /**
     * In DEMO the live video asset id is the same fixed string as the site section.
     */
    private fun resolveLiveVideoAsset(serviceId: String?): String {
        return if (adsManager.getPlayerControls().environment == AdEnvironment.DEMO) "android_allinone_demo_site_section" else injector.adManager.getLiveVideoAssetId(
            serviceId ?: ""
        )
    }

    /**
     * Duration defaults to 500.0 seconds. Only a non-live stream with a MediaContent replaces it,
     * in whole seconds: 125900 ms / 1000 gives 125, stored as 125.0.
     */
    private fun populateRequestParams() {
        requestParams = FreeWheelData()
        requestParams.videoDuration = 500.0
        val streamType2 = mediaStream.streamType
        if (streamType2 != MediaStream.StreamType.LIVE && streamType2 != MediaStream.StreamType.LIVE_RESTART) {
            val mediaContent2 = mediaStream.mediaContent as MediaContent?
            if (mediaContent2 != null) {
                requestParams.videoDuration = (mediaContent2.durationMs / 1000).toDouble()
            }
        }
        val isLive =
            streamType2 == MediaStream.StreamType.LIVE || streamType2 == MediaStream.StreamType.LIVE_RESTART
        if (isLive) {
            // A non-null live content that is not an EpgItem makes this cast throw; null content
            // leads to an empty service id.
            val content = mediaStream.mediaContent as EpgItem?
            requestParams.fwSiteSectionId =
                resolveSiteSection(content?.serviceId, content?.isCatchup)
            // The random value is resolved from the site section id assigned on the line above, so
            // the id must be set first.
            requestParams.pvrn = resolveSiteSectionRandom(requestParams.fwSiteSectionId)
            requestParams.fwVideoAssetId = resolveLiveVideoAsset(content?.serviceId)
            requestParams.vprn = resolveVideoAssetRandom(requestParams.fwVideoAssetId)
        } else {
            val content = mediaStream.mediaContent as MediaContent?
            requestParams.fwSiteSectionId = resolveVodSiteSection(content?.storeId)
            requestParams.pvrn = resolveSiteSectionRandom(requestParams.fwSiteSectionId)
            // Outside DEMO the content's publicId is used, falling back to the container's default
            // asset id when the details or the publicId are null.
            requestParams.fwVideoAssetId =
                if (adsManager.getPlayerControls().environment == AdEnvironment.DEMO) "android_allinone_demo_video" else this@FreeWheelAdsRequest.content?.publicId
                    ?: injector.adManager.getDefaultAssetId()
            requestParams.vprn = resolveVideoAssetRandom(requestParams.fwVideoAssetId)
        }
        // Content targeting is on here, and continuous play is "1" for non-live streams and "0"
        // for live ones.
        addTargetingParams(true, !isLive)
    }

    // Content details only contribute targeting values when withContentTargeting is set.
    private fun addTargetingParams(withContentTargeting: Boolean, isContinuousPlaylist: Boolean) {
        fun slugify(text: String): String {
            // A null slug becomes an empty string, so every value added is non-null.
            return HtmlText.slugify(text) ?: ""
        }

        // A fresh map on each call stops repeated calls, such as from toCastModel, from piling up
        // values.
        requestParams.freeWheelKeyValuesMap = LinkedHashMap()
        // Both GDPR keys are always present, with an empty string when the controls hold null.
        requestParams.addValue("_fw_gdpr", adsManager.getPlayerControls().gdpr?:"")
        requestParams.addValue("_fw_gdpr_consent", adsManager.getPlayerControls().gdprConsent ?: "")

        // The continuous-play key is only sent when random values are enabled.
        if (adsManager.getPlayerControls().isRandomEnabled) {
            requestParams.addValue(
                "_fw_continuous_play",
                if (isContinuousPlaylist) "1" else "0"
            )
        }
        val localContent = if (withContentTargeting) content else null
        if (localContent != null) {
            for (tag in localContent.tags) {
                requestParams.addValue("tags", slugify(tag))
            }
            // Store ids that contain this marker get an extra theme value besides the slugified
            // genres.
            if (localContent.storeId?.contains("Store::NEUF_BFMAVOD") == true) {
                requestParams.addValue("theme", "avod")
            }
            for (theme in localContent.genres) {
                requestParams.addValue("theme", slugify(theme))
            }
            for (nature in localContent.natures) {
                requestParams.addValue("nature", slugify(nature))
            }
            val show: String
            // An episode's show is its series title, then its season title, then empty; anything
            // else uses its own title. The episode key always takes the title.
            show = if (localContent.isEpisode) {
                slugify(localContent.seriesTitle ?: localContent.seasonTitle ?: "")
            } else slugify(localContent.title ?: "")
            requestParams.addValue("show", show)
            requestParams.addValue("episode", slugify(localContent.title ?: ""))
        }

        // Topic and segment ids are added even without content targeting, so the cast model
        // carries them too.
        topicsInfo?.targetIds?.forEach { requestParams.addValue("topics", it.toString()) }
        topicsInfo?.segmentIds?.forEach { requestParams.addValue("s1px", it.toString()) }
    }

    /**
     * Builds the SDK request from the current requestParams. If toCastModel ran before this, the
     * reduced targeting map is what gets sent.
     */
    fun initAdRequest() {
        adManager = AdManager.getInstance(appContext)
        adManager?.setNetwork(networkId)
        val playerViews = adsManager.getPlayerViews()
        // The logo view's measured size is used as the display size; without player views or a
        // logo view it is -1 by -1.
        playerViews?.logoView?.let {
            adRequestConfiguration = AdRequestConfiguration(
                resolveServerUrl(),
                profile,
                Size(it.measuredWidth, it.measuredHeight)
            )
        } ?: run {
            adRequestConfiguration = AdRequestConfiguration(
                resolveServerUrl(),
                profile,
                Size(-1, -1)
            )
        }

        val siteSection = SiteSectionConfiguration(
            requestParams.fwSiteSectionId,
            IConstants.IdType.CUSTOM
        )
        // The page-view random, the video-play random and the _fw_did visitor key are only set
        // when random values are enabled; a null visitor id skips the key.
        if (adsManager.getPlayerControls().isRandomEnabled) siteSection.setPageViewRandom(requestParams.pvrn)
        if (adsManager.getPlayerControls().isRandomEnabled) {
            adsManager.getPlayerControls().visitorId?.let {
                adRequestConfiguration?.addKeyValueConfiguration(
                    KeyValueConfiguration(
                        "_fw_did",
                        it
                    )
                )
            }
        }



        // Each value becomes its own key-value configuration, so a multi-valued key repeats its
        // name once per value.
        requestParams.freeWheelKeyValuesMap.forEach { (name, value) ->
            value.forEach {
                adRequestConfiguration?.addKeyValueConfiguration(
                    KeyValueConfiguration(
                        name,
                        it
                    )
                )
            }
        }
        adRequestConfiguration?.setSiteSectionConfiguration(siteSection)
        val videoAsset = VideoAssetConfiguration(
            requestParams.fwVideoAssetId,
            IConstants.IdType.CUSTOM,
            requestParams.videoDuration,
            IConstants.VideoAssetDurationType.EXACT,
            IConstants.VideoAssetAutoPlayType.ATTENDED
        )
        if (adsManager.getPlayerControls().isRandomEnabled) videoAsset.setVideoPlayRandom(requestParams.vprn)

        adRequestConfiguration?.setAdRequestMode(IConstants.RequestMode.ON_DEMAND)
        adRequestConfiguration?.setVideoAssetConfiguration(videoAsset)
    }
}
