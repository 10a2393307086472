/*
 * Fetches a VMAP ad schedule for a stream, parses it, reports it through analytics events, and
 * hands it to the ExoPlayer IMA integration, or falls back to plain content playback. loadAd
 * starts an IO coroutine that runs fetchAds (URL from the session tracker, request through
 * VmapFetcher) and parseAds (a pull-parser walk into VmapData). It then switches to the main
 * thread and either plays a MultiDrmMediaStream carrying the raw VMAP XML or calls startContent.
 * While ads play, the IMA event listener and the player listener share adPlaying, the break label
 * and the banner views to decide when the image shows and content resumes. stop detaches both
 * listeners, cancels the fetch scope and clears the parsed schedule.
 */
package com.beltenia.rmcbfmplay.core.player.ads.exoima

import ads2.AdBannerController
import ads2.AdsManager
import ads2.CuePoint
import ads2.VideoSessionTracker
import services.core.setup.Analytics
import android.app.Activity
import android.content.Context
import android.util.Xml
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import app.Strings
import app.playback2.ExoMediaPlayer
import app.tracks.VideoQuality
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.slf4j.LoggerFactory
import org.xmlpull.v1.XmlPullParser
import player.MediaPlayer2
import player.media.MediaStream
import player.media.MultiDrmMediaStream
import app.report.callback.ReportCallback
import app.display.setGone as gone
import app.display.setInvisible as hide
import views.hideBehind
import app.display.show
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.floor

/**
 * Handles one content stream at a time: loadAd registers the listeners and starts the fetch, and
 * stop removes them again. It relies on the analytics player, views and timer helpers inherited
 * from AdBannerController.
 */
class ImaAdPlayer(
    private val context: Context,
    injector: AppContainer,
    rbpAdsManager: AdsManager,
    private val adServer: VideoSessionTracker
) : AdBannerController(injector, rbpAdsManager) {

    /**
     * Supplies VmapFetcher with the report callback from Analytics and, as the ad tag URL, the ads
     * manager's environment prefix.
     */
    private class AdsConfigProvider(private val adsManager: AdsManager) :
        ExoImaProvider {

        override fun getAdConfig(): ReportCallback {
            return Analytics.reportCallback()
        }

        override fun getAdTagUrl(): String {
            return adsManager.getEnvironmentPrefix()
        }

    }

    /**
     * Raised when an ad is loaded, a break pauses content or a preroll banner is set up. Cleared
     * once an ad starts, a break is ready or ends, or the player reaches READY. The one-second
     * preroll timer in loadAd reads it to decide whether ads took over.
     */
    private var adPlaying = false

    /**
     * Start position for the next stream played: loadAd sets it from its argument and scheduleAd
     * from the delay it seeks to, and startContent resumes content there.
     */
    private var lastPosition: Long = 0

    /**
     * Latest parsed schedule; null before a fetch completes, after a failed fetch and after stop.
     */
    private var parsedAds: VmapData? = null

    /**
     * Scope of the running fetch, kept so stop can cancel it; each loadAd creates a new one.
     */
    private var scope: CoroutineScope? = null

    private var contentPaused = true

    /**
     * Position label of the current break from getAdBreakPositionLabel; empty until a break is
     * seen and again after stop.
     */
    private var adBreakPosition = ""

    /**
     * Ad group index of the current break as reported by ExoPlayer, -1 when there is no player or
     * after stop.
     */
    private var adBreakOffset = -1

    // Set once the bitrate events have been sent, cleared when a new ad is loaded
    private var firstLoad = true

    /**
     * fetch returns the raw XML text that fetchAds passes to parseAds.
     */
    private val adRequester: VmapFetcher =
        VmapFetcher(context, adServer.getServerUrl(), AdsConfigProvider(rbpAdsManager))

    /**
     * Registered on the player's ads manager in loadAd. Every branch only updates shared flags or
     * banner views, and any exception thrown inside is swallowed so one failing event does not
     * affect later ones.
     */
    private val adEventListener = AdEvent.AdEventListener {
        try {
            when (it.type) {
                AdEvent.AdEventType.LOADED -> {
                    adPlaying = true
                    firstLoad = false
                }
                // A break is starting: content is paused and the break's label and group index are
                // captured.
                AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                    pause()
                    adPlaying = true
                    contentPaused = false
                    adBreakPosition = getAdBreakPositionLabel(analytics)
                    adBreakOffset = analytics.getExoPlayer()?.currentAdGroupIndex ?: -1

                    // Only for the first ad of a break labelled "midroll" with banners enabled:
                    // the image is hidden and playback held for one second, then the image is
                    // shown, the container removed from layout and playback resumed.
                    if (analytics.getExoPlayer()?.currentAdIndexInAdGroup == 0 &&
                        adBreakPosition == "midroll" &&
                        rbpAdsManager.config.bannerEnabled
                    ) {
                        adImage?.hide()
                        analytics.pause()
                        runDelayed(1000L) {
                            adImage?.show()
                            container?.gone()
                            analytics.play()
                        }
                    }
                }
                AdEvent.AdEventType.AD_BREAK_READY -> {
                    adPlaying = false
                }
                // Clearing adPlaying here is what the preroll timer in loadAd checks; bitrate
                // logging is attempted once the ad starts.
                AdEvent.AdEventType.STARTED -> {
                    adPlaying = false
                    logBitrate()
                }
                // Break finished: the container is hidden and content resumed.
                AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                    adPlaying = false
                    contentPaused = true
                    container?.hide()
                    resume()
                }
                // A break that failed to load leaves the ad view visible, puts the image behind
                // the container and keeps playback going.
                AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> {
                    adBreakPosition = getAdBreakPositionLabel(analytics)
                    adView?.show()
                    adImage?.hideBehind(container)
                    analytics.play()
                }

                else -> {}
            }

        } catch (e: Exception){

        }
    }

    private val adErrorListener = AdErrorEvent.AdErrorListener {}

    /**
     * Only playback state changes matter here; errors and video size are ignored.
     */
    private val playerListener = object : MediaPlayer2.PlayerListener {
        override fun onError(type: MediaPlayer2.ErrorCategory, exception: Exception) = Unit

        override fun onVideoSize(width: Int, height: Int, pixelRatio: Float) = Unit

        override fun onPlaybackStateChanged(state: MediaPlayer2.PlaybackState) {
            when (state) {
                // The first READY after adPlaying was raised clears it and, unless isPending is
                // set, shows the ad view with the image behind the container. Bitrate logging is
                // attempted on every READY.
                MediaPlayer2.PlaybackState.READY -> {
                    if (adPlaying) {
                        adPlaying = false
                        if (!isPending) {
                            adView?.show()
                            adImage?.hideBehind(container)
                        }
                    }
                    logBitrate()
                }
                MediaPlayer2.PlaybackState.BUFFERING,
                MediaPlayer2.PlaybackState.ENDED,
                MediaPlayer2.PlaybackState.IDLE -> {}
            }
        }
    }

    // Ad group time: C.TIME_END_OF_SOURCE (Long.MIN_VALUE) is a postroll, 0 a preroll, anything else a midroll
    private fun getAdBreakPositionLabel(player: ExoMediaPlayer): String {
        // Null only when there is no ExoPlayer, in which case the time falls back to 0 and the
        // label is preroll. If the timeline or period lookup yields null, the label is midroll.
        val adGroupIndex = player.getExoPlayer()?.currentAdGroupIndex
        val adGroupTimeUs: Long? = if (adGroupIndex != null) {
            player.getExoPlayer()?.currentPeriodIndex?.let { periodIndex ->
                player.getExoPlayer()?.currentTimeline
                    ?.getPeriod(periodIndex, Timeline.Period())
                    ?.getAdGroupTimeUs(adGroupIndex)
            }
        } else {
            0L
        }
        return when (adGroupTimeUs) {
            Long.MIN_VALUE -> context.getString(Strings.AD_POSITION_POSTROLL)
            0L -> context.getString(Strings.AD_POSITION_PREROLL)
            else -> context.getString(Strings.AD_POSITION_MIDROLL)
        }
    }

    /**
     * Sends bitrate, resolution and track-count events once per ad load. LOADED clears firstLoad
     * and this method sets it back after sending, so repeated STARTED or READY calls send nothing
     * until the next LOADED. Nothing is sent while no quality is known or the player is not
     * playing.
     */
    private fun logBitrate() {
        val videoQuality = analytics.getVideoQualityOf()
        if (!firstLoad && videoQuality != null && analytics.isPlaying()) {
            // Bits per second are divided by 1024 for kbps, then bucketed down to a multiple of
            // 500. For example, 2,000,000 b/s gives 1953.1 kbps, 3.9 buckets, floor 3, so the
            // label is ">1500". A zero bitrate gives "0".
            val kbps = videoQuality.bitrateInBitPerSecond / 1024.0
            val bitrateRange =
                if (videoQuality.bitrateInBitPerSecond > 0) ">" + floor(kbps / 500.0f).toInt() * 500 else "0"
            rbpAdsManager.sendEvent(
                Strings.EVENT_BITRATE,
                bitrateRange,
                properties = HashMap<String, String>().apply {
                    put("kbps", kbps.toInt().toString())
                    // The kbps of every pixel-quality track, comma separated; the key is left out
                    // when there are none.
                    analytics.trackList
                        .filterIsInstance<VideoQuality.PixelQuality>()
                        .takeIf { it.isNotEmpty() }
                        ?.let { qualities ->
                            put("available", qualities.joinToString(",") { quality ->
                                (quality.bitrateInBitPerSecond / 1024.0).toInt().toString()
                            })
                        }
                },
                once = true
            )
            rbpAdsManager.sendEvent(
                Strings.EVENT_RESOLUTION,
                "${videoQuality.width}/${videoQuality.height}",
                properties = HashMap<String, String>().apply {
                    analytics.trackList
                        .filterIsInstance<VideoQuality.PixelQuality>()
                        .takeIf { it.isNotEmpty() }
                        ?.let { qualities ->
                            put("available", qualities.joinToString(",") { quality ->
                                "${quality.height}p"
                            })
                        }
                },
                once = true
            )
            rbpAdsManager.sendEvent(
                Strings.EVENT_TRACK_COUNT,
                analytics.trackList
                    .filterIsInstance<VideoQuality.PixelQuality>().size.toString(),
                once = true
            )
            firstLoad = true
        }
    }

    /**
     * Sets up ads for mediaStream asynchronously. The original stream is kept as callback so
     * startContent can play it when the fetch fails, the schedule has no ads, or ads are skipped.
     */
    override fun loadAd(activity: Activity, mediaStream: MediaStream, startPosition: Long) {
        mediaStream.mediaContent?.id?.let { id -> rbpAdsManager.setContentHistory(AdsManager.ContentHistory(id)) }
            ?: rbpAdsManager.clearContentHistory()
        pause()

        lastPosition = startPosition

        callback = mediaStream
        parsedAds = null
        // Fetching and parsing run on the IO dispatcher; player and view calls later switch to
        // Main.immediate.
        val adScope = CoroutineScope(Dispatchers.IO)
        scope = adScope
        adScope.launch {
            when (val result = fetchAds()) {
                is DataResult.Success -> {
                    val vmap = result.result
                    parsedAds = vmap
                    // Break logging runs in its own scope, which stop does not cancel.
                    CoroutineScope(Dispatchers.IO).launch {
                        if (vmap.adBreaks.isNotEmpty()) {
                            val prerollLabel = context.getString(Strings.AD_POSITION_PREROLL)
                            val midrollLabel = context.getString(Strings.AD_POSITION_MIDROLL)
                            for (adBreak in vmap.adBreaks) {
                                if (adBreak.isPreroll) {
                                    logAdBreak(prerollLabel, adBreak)
                                } else {
                                    logAdBreak(midrollLabel, adBreak)
                                }
                            }
                        }
                    }
                    // isActive turns false once stop cancels the scope, so a late result leaves
                    // the player alone. A schedule whose breaks all lack ads falls through to
                    // startContent.
                    if (vmap.adBreaks.any { it.ads.isNotEmpty() } && isActive) {
                        // A preroll gets a cue point at 0; any other break sits at its offset in
                        // seconds times 1000, paired with the sum of its ads' durations in
                        // seconds. For example, timeOffset "00:10:00" with 15 and 30 second ads
                        // gives (600000.0, 45.0). Breaks whose offset does not parse, such as
                        // "start", are dropped.
                        adsListener?.onItemsChanged(vmap.adBreaks.mapNotNull { adBreak ->
                            if (adBreak.isPreroll) {
                                CuePoint(0.0, adBreak.ads.sumOf { (parseTime(it.duration) ?: 0).toDouble() })
                            } else {
                                parseTime(adBreak.timeOffset)?.let { offset ->
                                    CuePoint(
                                        offset.toDouble() * 1000,
                                        adBreak.ads.sumOf { (parseTime(it.duration) ?: 0).toDouble() }
                                    )
                                }
                            }
                        })
                        // With skipAds set, cue points are still reported but content plays
                        // without ads.
                        if (rbpAdsManager.config.skipAds) {
                            withContext(Dispatchers.Main.immediate) { startContent() }
                            return@launch
                        }
                        analytics.getAdsManager()?.addAdEventListener(adEventListener)
                        analytics.getAdsManager()?.addAdErrorListener(adErrorListener)
                        // The ad stream copies the multi-DRM stream, or the content's current
                        // descriptor, and carries the raw VMAP XML as adsResponse.
                        val builder = if (mediaStream is MultiDrmMediaStream) {
                            MultiDrmMediaStream.builderFor(mediaStream)
                        } else {
                            MultiDrmMediaStream.builder().setDescriptor(mediaStream.currentStreamDescriptor)
                        }
                        mediaStream.mediaContent?.let { builder.setMediaContent(it) }
                        val adMediaStream = builder.build().apply { adsResponse = vmap.xml }
                        withContext(Dispatchers.Main.immediate) {
                            // With a preroll that has ads and banners enabled, the image is hidden
                            // and adPlaying raised. If adPlaying is cleared within one second, the
                            // image is shown and playback resumed; otherwise the ad view is
                            // hidden.
                            val prerollWithAds = parsedAds?.adBreaks
                                ?.any { it.isPreroll && it.ads.isNotEmpty() } == true
                            if (prerollWithAds && rbpAdsManager.config.bannerEnabled) {
                                adImage?.hide()
                                adPlaying = true
                                runDelayed(1000L) {
                                    if (!adPlaying) {
                                        adImage?.show()
                                        analytics.play()
                                    } else {
                                        adView?.hide()
                                    }
                                }
                            } else {
                                adView?.hide()
                            }
                            // Added before playMediaStream so READY of the new stream reaches
                            // playerListener.
                            analytics.addListener(playerListener)
                            analytics.playMediaStream(adMediaStream, true, false, startPositionMs = startPosition)
                            container?.let { analytics.setVideoView(it) }
                        }
                        return@launch
                    }
                    withContext(Dispatchers.Main.immediate) { startContent() }
                }
                is DataResult.Failure -> {
                    withContext(Dispatchers.Main.immediate) { startContent() }
                }
            }
        }
    }

    /**
     * Resets the session tracker and break state along with the listeners and scope; adPlaying,
     * contentPaused and firstLoad keep their values.
     */
    override fun stop() {
        analytics.removeListener(playerListener)
        analytics.getAdsManager()?.removeAdEventListener(adEventListener)
        analytics.getAdsManager()?.removeAdErrorListener(adErrorListener)
        scope?.cancel("resetAdPlayer")
        scope = null
        adServer.reset()
        isPaused = false
        timer?.cancel()
        parsedAds = null
        adBreakPosition = ""
        adBreakOffset = -1
    }

    /**
     * Stores delay as the next start position, then seeks to it under the condition below.
     */
    override fun scheduleAd(delay: Long) {
        lastPosition = delay
        val player = analytics.getExoPlayer()
        // Because && binds tighter than ||, this seeks when the player is playing or when
        // buffering, even with a null player. Seek failures are recorded, not thrown.
        if (player != null && player.isPlaying || analytics.getPlaybackState() == Player.STATE_BUFFERING) {
            try {
                analytics.getExoPlayer()?.seekTo(delay)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    // Plays the content stream without ads
    private fun startContent() {
        // Called on Main.immediate from the fetch coroutine. It replays the stream saved by loadAd
        // from lastPosition and reattaches the container as video view before hiding the ad view
        // and the container.
        contentPaused = true
        analytics.getExoPlayer()?.playWhenReady = true
        callback?.let {
            analytics.playMediaStream(it, true, false, startPositionMs = lastPosition)
        }
        container?.let { analytics.setVideoView(it) }
        adView?.hide()
        container?.gone()
        resume()
    }

    /**
     * Gets the ad URL from the session tracker, then fetches and parses it within 7000 ms.
     * runBlocking holds the calling IO thread until the request finishes or times out. The result
     * is bad_url for a null or empty URL, response_error when parsing yields null, the fetcher's
     * own failure, or request_timeout plus a VMAP error event.
     */
    private suspend fun fetchAds(): DataResult<VmapData> {
        val url = adServer.loadContent()
        val requestStart = System.currentTimeMillis()
        // Set inside the timeout block or in the catch, so it holds a value on both paths; other
        // exceptions propagate to the caller.
        lateinit var result: DataResult<VmapData>
        try {
            runBlocking {
                withTimeout(7000L) {
                    result = if (url.isNullOrEmpty()) {
                        DataResult.Failure(DataError.AppError("bad_url"))
                    } else {
                        when (val response = adRequester.fetch(url)) {
                            is DataResult.Success -> {
                                val vmap = parseAds(response.result)
                                if (vmap != null) {
                                    DataResult.Success(vmap)
                                } else {
                                    DataResult.Failure(DataError.WsError("response_error"))
                                }
                            }
                            is DataResult.Failure -> response
                        }
                    }
                    result
                }
            }
        } catch (e: TimeoutCancellationException) {
            rbpAdsManager.sendEvent(Strings.EVENT_VMAP_ERROR, "submit_request_timeout", "7000")
            result = DataResult.Failure(DataError.AppError("request_timeout"))
        }
        return result
    }

    /**
     * Returns null and sends a parse_error event with the exception message when parsing throws;
     * otherwise it reports one VMAP result event.
     */
    private fun parseAds(xml: String): VmapData? {
        System.currentTimeMillis()
        val vmap = try {
            val parser = Xml.newPullParser().apply {
                setInput(StringReader(xml))
                // Moves to the root element so buildParseResult starts on a START_TAG.
                nextTag()
            }
            buildParseResult(xml, parser)
        } catch (e: Exception) {
            rbpAdsManager.sendEvent(
                Strings.EVENT_VMAP_ERROR,
                "parse_error",
                properties = HashMap<String, String>().apply { put("message", e.message ?: "") }
            )
            null
        }
        // The event holds break and ad counts when there are breaks, otherwise the first error's
        // userError, otherwise "empty".
        if (vmap != null) {
            if (vmap.adBreaks.isNotEmpty()) {
                val extras = HashMap<String, String>()
                val prerollCount = vmap.adBreaks.count { it.isPreroll }
                var adCount = 0
                for (adBreak in vmap.adBreaks) {
                    // Extras map each break's key to its ad durations joined by "+", with "?" for
                    // unparseable ones: a preroll with 15 and 30 second ads gives "0" -> "15+30".
                    // Breaks with the same key, including several prerolls, overwrite each other.
                    // One preroll and two other breaks give the label "ads_break:1 + 2".
                    val key = if (adBreak.isPreroll) "0" else adBreak.timeOffset
                    extras[key] = adBreak.ads.map { parseTime(it.duration) ?: "?" }.joinToString("+")
                    adCount += adBreak.ads.size
                }
                rbpAdsManager.sendEvent(
                    Strings.EVENT_VMAP_RESULT,
                    "ads_break:" + prerollCount + " + " + (vmap.adBreaks.size - prerollCount),
                    "ads:" + adCount,
                    extras
                )
            } else if (vmap.errors.isNotEmpty()) {
                val error = vmap.errors.first()
                val extras = HashMap<String, String>()
                error.errorDetails.takeIf { it.isNotEmpty() }?.let { extras["details"] = it }
                error.internalError.takeIf { it.isNotEmpty() }?.let { extras["internal"] = it }
                rbpAdsManager.sendEvent(
                    Strings.EVENT_VMAP_RESULT,
                    "error_" + error.userError,
                    properties = extras
                )
            } else {
                rbpAdsManager.sendEvent(Strings.EVENT_VMAP_RESULT, "empty")
            }
        }
        return vmap
    }

    /**
     * Reads id, sequence and the text of a Duration element at any depth until the end tag with
     * the starting name. Any exception yields an ad with empty fields, and the parser is left
     * where it failed.
     */
    private fun parseAd(parser: XmlPullParser): VmapAd {
        val tagName = parser.name
        return try {
            val id = parser.getAttributeValue(null, "id")
            val sequence = parser.getAttributeValue(null, "sequence")
            var duration = ""
            while (parser.next() != XmlPullParser.END_TAG || parser.name != tagName) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Duration") {
                    duration = readText(parser)
                }
            }
            VmapAd(id, sequence, duration)
        } catch (e: Exception) {
            VmapAd("", "", "")
        }
    }

    /**
     * Collects every Ad or ad element below this AdBreak, at any depth, until the closing AdBreak
     * tag. Other elements inside, Error included, are passed over and never reach
     * buildParseResult. Exceptions here are not caught and make parseAds fail as a whole.
     */
    private fun parseAdBreak(parser: XmlPullParser): VmapAdBreak {
        val ads = ArrayList<VmapAd>()
        val timeOffset = parser.getAttributeValue(null, "timeOffset")
        while (parser.next() != XmlPullParser.END_TAG || parser.name != "AdBreak") {
            val name = parser.name
            if (name == "Ad" || name == "ad") {
                ads.add(parseAd(parser))
            }
        }
        return VmapAdBreak(timeOffset, ads)
    }

    /**
     * Reads userError, internalError and errorDetails children until the element closes. Missing
     * children stay empty, and an exception yields an all-empty error.
     */
    private fun parseError(parser: XmlPullParser): VmapError {
        val tagName = parser.name
        var userError = ""
        var internalError = ""
        var errorDetails = ""
        return try {
            while (parser.next() != XmlPullParser.END_TAG || parser.name != tagName) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "userError" -> userError = readText(parser)
                        "internalError" -> internalError = readText(parser)
                        "errorDetails" -> errorDetails = readText(parser)
                    }
                }
            }
            VmapError(userError, internalError, errorDetails)
        } catch (e: Exception) {
            VmapError("", "", "")
        }
    }

    /**
     * Returns the element's text and moves on to the next tag. An element with no text returns ""
     * with the parser already on its end tag, which the callers' loops rely on to stop.
     */
    private fun readText(parser: XmlPullParser): String {
        var result = ""
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        return result
    }

    /**
     * Checks the current event before advancing, so the root element itself is examined. AdBreak
     * elements become breaks and Error or error elements become errors, except those inside an
     * AdBreak, which parseAdBreak consumes.
     */
    private fun buildParseResult(xml: String, parser: XmlPullParser): VmapData {
        val adBreaks = ArrayList<VmapAdBreak>()
        val errors = ArrayList<VmapError>()

        do {
            if (parser.eventType == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "AdBreak" -> adBreaks.add(parseAdBreak(parser))
                    "Error", "error" -> errors.add(parseError(parser))
                }
            }
        } while (parser.next() != XmlPullParser.END_DOCUMENT)
        return VmapData(xml, adBreaks, errors)
    }

    /**
     * Sends the ad count, the total duration bucketed by formatRange with a step of 5, and the
     * server URL with position and count, then one event per ad. Ads under 5 seconds report raw
     * seconds, longer ones the formatRange bucket, and unparseable ones "?".
     */
    private fun logAdBreak(position: String, adBreak: VmapAdBreak) {
        val adCount = adBreak.ads.size
        val totalDuration = adBreak.ads.sumOf { (parseTime(it.duration) ?: 0).toDouble() }
        val durationRange = AdBannerController.formatRange(totalDuration, 5.0)
        rbpAdsManager.sendEvent(Strings.EVENT_AD_BREAK_COUNT, position, adCount.toString())
        rbpAdsManager.sendEvent(Strings.EVENT_AD_BREAK_DURATION, position, durationRange)
        rbpAdsManager.sendEvent(Strings.EVENT_AD_SERVER, adServer.getServerUrl(), "$position : $adCount")
        for (ad in adBreak.ads) {
            val duration: Any = parseTime(ad.duration)?.let {
                if (it < 5) it else AdBannerController.formatRange(it.toDouble(), 5.0)
            } ?: "?"
            rbpAdsManager.sendEvent(Strings.EVENT_AD_DURATION, position, "duration $duration")
        }
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(ImaAdPlayer::class.java)

        /**
         * Converts "HH:mm:ss" text to whole seconds, or null when it does not parse: "00:01:30"
         * gives 90. DateFormat.parse may stop before the end of the text, so "00:00:15.000" gives
         * 15. Calendar.HOUR is the 12-hour field, so the hour part adds 0 to 11 hours.
         */
        private fun parseTime(timeString: String): Int? {

            val sdf: SimpleDateFormat
            sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

            try {
                val date = sdf.parse(timeString)
                if (date != null) {
                    val cal = Calendar.getInstance().apply {
                        timeInMillis = date.time
                    }
                    return cal.get(Calendar.HOUR) * 3600 + cal[Calendar.MINUTE] * 60 + cal[Calendar.SECOND]
                }
            } catch (_: Exception) {
                // Handle the exception, but don't crash the app
            }
            return null
        }
    }
}
