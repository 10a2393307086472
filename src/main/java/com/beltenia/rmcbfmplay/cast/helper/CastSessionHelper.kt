package com.beltenia.rmcbfmplay.cast.helper

import ads2.AdsManager
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.player.Player.ConsentStatus
import app.catalog.ContentDetails
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.beltenia.rmcbfmplay.core.model.cast.CastEstatLevels
import com.beltenia.rmcbfmplay.core.model.cast.CastEstatModel
import com.beltenia.rmcbfmplay.core.model.cast.CastEstatStreaming
import com.beltenia.rmcbfmplay.core.model.cast.CastEstatStreamingAnalytics
import app.display.formatHourMinute
import org.slf4j.LoggerFactory
import com.google.android.gms.cast.MediaMetadata
import app.channel.Channel
import app.channel.Program
import app.estat3.EstatData
import app.estat3.EstatTracker
import com.google.android.gms.common.images.WebImage
import player.media.MediaStream
import org.json.JSONObject
import app.res.ExtendedResIds
import java.util.Locale

/**
 * A helper for Google Cast sessions, used to get information from the connected
 * session (Cast devices...) or information directly extracted from the cast framework.
 */
@Suppress("MemberVisibilityCanBePrivate", "SameParameterValue")
object CastSessionHelper {

    // Statics
    // ---------------------------------------------------------------------------------------------

    private val LOGGER = LoggerFactory.getLogger(CastSessionHelper::class.java)

    // Class tools
    // ---------------------------------------------------------------------------------------------

    fun toStreamTypeCode(streamType: MediaStream.StreamType?): Int {
        // Live restart, replay and NPVR are sent as buffered streams; only LIVE counts as live.
        return when (streamType) {
            MediaStream.StreamType.LIVE ->
                MediaInfo.STREAM_TYPE_LIVE
            MediaStream.StreamType.VOD,
            MediaStream.StreamType.LIVE_RESTART,
            MediaStream.StreamType.REPLAY,
            MediaStream.StreamType.NPVR ->
                MediaInfo.STREAM_TYPE_BUFFERED
            else ->
                MediaInfo.STREAM_TYPE_NONE
        }
    }

    /**
     * True only for ConnectionResult.SUCCESS; updating, disabled or missing services all give
     * false.
     */
    fun isPlayServicesAvailable(context: Context): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val result = apiAvailability.isGooglePlayServicesAvailable(context)
        return result == ConnectionResult.SUCCESS
    }

    /**
     * A convenient method to build a [CastEstatModel] to broadcast a trailer.
     */
    fun buildTrailerEstat(activity: Activity, contentDetails: ContentDetails?): CastEstatModel? {
        val factory = EstatTracker
        val trackerBuilder = factory.createTracker(activity)
        val data = trackerBuilder.createReplayEstatData("Trailer", contentDetails)
        return buildEstatModel(activity, factory.getVisitorMode(activity), data)
    }

    /**
     * A convenient method to build a [CastEstatModel] to broadcast a bonus.
     */
    fun buildBonusEstat(activity: Activity, contentDetails: ContentDetails?): CastEstatModel? {
        val factory = EstatTracker
        val trackerBuilder = factory.createTracker(activity)
        val data = trackerBuilder.createReplayEstatData("Bonus", contentDetails)
        return buildEstatModel(activity, factory.getVisitorMode(activity), data)
    }

    /**
     * A convenient method to build a [CastEstatModel] to broadcast a LIVE Channel.
     */
    fun buildChannelEstat(activity: Activity, channel: Channel): CastEstatModel? {
        val factory = EstatTracker
        val trackerBuilder = factory.createTracker(activity)
        val data = trackerBuilder.createLiveEstatData(channel, false)
        return buildEstatModel(activity, factory.getVisitorMode(activity), data)
    }

    /**
     * A convenient method to build a [CastEstatModel] to broadcast a content, using its tags as genre.
     */
    fun buildGenreEstat(activity: Activity, contentDetails: ContentDetails?): CastEstatModel? {
        val factory = EstatTracker
        val trackerBuilder = factory.createTracker(activity)

        // Tags are joined with commas, for example ["a","b"] gives "a,b"; no details or no tags
        // give an empty string.
        val genre = contentDetails?.tags?.let { it.joinToString(",") } ?: ""
        val data = trackerBuilder.createReplayEstatData(genre, contentDetails)
        return buildEstatModel(activity, factory.getVisitorMode(activity), data)
    }

    /**
     * A convenient method to build a [CastEstatModel] to broadcast a ESTAT event.
     */
    private fun buildEstatModel(activity: Activity, visitorMode: ConsentStatus, data: EstatData): CastEstatModel? {

        // Check initial conditions
        val consent = if (visitorMode != ConsentStatus.OPTOUT) {
            // OPTIN maps to "optin"; every other status except OPTOUT maps to "exempted". OPTOUT
            // returns null, so no estat model is built.
            if (visitorMode == ConsentStatus.OPTIN) "optin" else "exempted"
        } else return null

        val trackerFactory = EstatTracker
        val trackerBuilder = trackerFactory.createTracker(activity)

        // Let the tracker build the media info, the levels are read through its getters
        val mediaInfo = trackerBuilder.buildMediaInfo(deviceType         = "App Android Cast",
                                                      mediaGenre         = data.mediaGenre,
                                                      genre              = data.genre,
                                                      sousGenre          = data.sousGenre,
                                                      programTitle       = data.programTitle,
                                                      mediaNameAndlevel5 = data.mediaNameAndlevel5)

        // The streaming genre is sent in lowercase with the root locale, and also unchanged in a
        // later field.
        val estat = CastEstatModel(
            CastEstatStreamingAnalytics(data.serialId, "streaming", mediaInfo.getMediaProvider(), consent, data.channelVideoId,

                CastEstatStreaming(
                    data.mediaGenre.lowercase(Locale.ROOT), "Cast Player", data.mediaNameAndlevel5, data.videoDuration.toString(), data.mediaGenre, data.streamingType
                ),

                CastEstatLevels(mediaInfo.getLevel1(), mediaInfo.getLevel2(), mediaInfo.getLevel3(), mediaInfo.getLevel4(), mediaInfo.getLevel5())
            )
        )

        return estat
    }

    private fun addImage(mediaMetadata: MediaMetadata, url: String) {
        // Empty URLs are skipped, so a blank first image still lets the second and third be added.
        if (TextUtils.isEmpty(url)) return
        mediaMetadata.addImage(WebImage(Uri.parse(url)))
    }

    /**
     * A convenient method to build a cast compatible metadata chunk from details to set in a MediaInfo for a MediaLoadRequestData.
     *
     * Nota: imgUrl2 is only added when imgUrl1 is present, and imgUrl3 only when imgUrl2 is present; the other metadata are always set.
     */
    fun buildMediaMetadata(
        title: String?,
        subtitle: String?,
        imgUrl1 : String?,
        imgUrl2 : String?,
        imgUrl3 : String?): MediaMetadata {

        // A null title is stored as an empty string; a null subtitle is left out.
        val mediaMetadata = MediaMetadata(1)
        mediaMetadata.putString("com.google.android.gms.cast.metadata.TITLE", title ?: "")
        subtitle?.also {
            mediaMetadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", it)
        }

        // A null imgUrl1 skips all images, and a null imgUrl2 skips imgUrl3, even when the later
        // URLs are given.
        imgUrl1?.also {imgUrl1NN ->
            addImage(mediaMetadata, imgUrl1NN)
            imgUrl2?.also {imgUrl2NN ->
                addImage(mediaMetadata, imgUrl2NN)
                imgUrl3?.also {imgUrl3NN ->
                    addImage(mediaMetadata, imgUrl3NN)
                }
            }
        }

        return mediaMetadata
    }

    fun getConnectedDeviceName(): String? =
        CastContext.getSharedInstance()?.getSessionManager()?.getCurrentCastSession()?.getCastDevice()?.getFriendlyName()

    /**
     * Uses the device-specific text when a device name is known, otherwise the generic text.
     */
    fun getCastingText(context: Context) = getConnectedDeviceName()?.let {
        context.getString(ExtendedResIds.castingOnDeviceText, it)
    } ?: context.getString(ExtendedResIds.castingText)

    fun getConnectingText(context: Context) = getConnectedDeviceName()?.let {
        context.getString(ExtendedResIds.connectingToDeviceText, it)
    } ?: context.getString(ExtendedResIds.connectingText)

    fun getDisconnectingText(context: Context) = getConnectedDeviceName()?.let {
        context.getString(ExtendedResIds.disconnectingFromDeviceText, it)
    } ?: context.getString(ExtendedResIds.disconnectingText)

    /**
     * Get the content id from the Remote Media client.
     * @return the content id.
     */
    fun getCurrentContentId(): String? {
        // When isLiveStream() is true the id is the channel EPG id, otherwise the content id. A missing
        // contentMetadata object makes the cast throw.
        return getRemoteMediaClient()?.let {  remoteMediaClient ->
            if (remoteMediaClient.isLiveStream()) {
                remoteMediaClient.getCurrentItem()?.getMedia()?.getCustomData()?.let {
                    (it.optJSONObject("contentMetadata") as JSONObject).optString("channelEpgId")
                }
            } else {
                remoteMediaClient.getCurrentItem()?.getMedia()?.getCustomData()?.let {
                    (it.optJSONObject("contentMetadata") as JSONObject).optString("id")
                }
            }
        }
    }

    /**
     * Get the service type of the current player on Cast
     * @return the service type ["live", "catchup", ...]
     */
    fun getServiceType(): String? =
        getRemoteMediaClient()?.getCurrentItem()?.getMedia()?.getCustomData()?.let {
            (it.optJSONObject("contentMetadata") as JSONObject).optString("serviceType")
        }

    /**
     * Null unless the current cast session passes isConnected(), so callers only get a client for that
     * state.
     */
    fun getRemoteMediaClient() = CastContext.getSharedInstance()?.getSessionManager()?.let { sessionManager ->
        sessionManager.getCurrentCastSession()?.takeIf { it.isConnected() }?.getRemoteMediaClient()
    }

    fun formatTimeRange(context: Context, program: Program?): String {
        // Returns an empty string when there is no program.
        if (program == null) return ""
        val pattern: String = context.getString(ExtendedResIds.timeRangeFormat)
        val timeRange: String =
            String.format(pattern, formatHourMinute(program.startDateMs), formatHourMinute(program.endDateMs)).trim()
        return program.subTitle?.takeIf { it.isNotEmpty() }?.let {"$timeRange  $it"} ?: timeRange
    }

    suspend fun fetchPlaybackSource(activity: Activity?, mediaStream: MediaStream?, contentDetails: ContentDetails?) =
        AdsManager.getInstance(activity!!).freeWheel(mediaStream!!, contentDetails)

    // Session state
    // -------------------------------------------------------------------------------------------

    /**
     * true if the device is connected.
     */
    fun isCastSessionConnected() = CastContext.getSharedInstance()?.getSessionManager()?.getCurrentCastSession()?.isConnected() == true

    /**
     * true if the device is connecting.
     */
    fun isCastSessionConnecting() = CastContext.getSharedInstance()?.getSessionManager()?.getCurrentCastSession()?.isConnecting() == true

    /**
     * true if the cast session is connecting or connected.
     */
    fun isCastSessionActive() = isCastSessionConnecting() || isCastSessionConnected()
}
