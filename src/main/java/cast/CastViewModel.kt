/*
 * Starts Cast playback of live channels and VOD, trailer or bonus content from an activity, and
 * reports each start to analytics and the consent repository. startCast and startVodCast each run
 * on viewModelScope with Dispatchers.IO. They gather images, titles and tracking models, then
 * merge account, profile, identity and Cast device data into one CastMetadataModel.
 * createMediaInfo serialises that model as JSON custom data on a MediaInfo. startCastPlayback then
 * loads it on the main thread into the current session. The load result is passed to
 * handleCastStatus, which logs non-success codes as analytics errors.
 */
package cast

import app.account2.AccountDataKey
import app.account2.getAccountValue
import app.media.AnalyticsLogger
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.MediaFormat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import authdata.AuthenticationDataService
import app.catalog.ContentDetails
import app.catalog.ContinueWatching
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.Status
import com.google.gson.GsonBuilder
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.cast.CastExpandedControllerActivity
import com.beltenia.rmcbfmplay.cast.helper.CastMetadataHelper
import com.beltenia.rmcbfmplay.cast.helper.CastSessionHelper
import com.beltenia.rmcbfmplay.core.model.cast.CastMetadataModel
import com.beltenia.rmcbfmplay.core.model.cast.RmcBfmPlayModel
import app.content.api.ContentDataSource as ContentDataService
import app.content.api.StoreDataSource as StoreDataService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.channel.Channel
import app.channel.Program
import app.display.ProgramMappers
import app.display.buildBigWhiteUrl
import app.display.getImageUrl
import app.display.LogoImages
import app.catalog2.EpgItem
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.catalog2.ImageSuffixProvider
import consent.ConsentRepository
import org.json.JSONObject
import org.slf4j.LoggerFactory
import playable.PlayableItem
import playable.PlayableContext
import resources.R
import player.media.MediaStream

/**
 * The injected services are supplied by FACTORY from the app component, so construction elsewhere
 * must pass matching instances.
 */
class CastViewModel(
    application: Application,
    private val castCacheProvider: IdentityTracker,
    private val gen8StoreDataService: StoreDataService,
    private val authenticationDataService: AuthenticationDataService,
    private val oneplusXDataService: ConsentRepository,
    private val gen8ContentDataService: ContentDataService
) : AndroidViewModel(application) {

    /**
     * Throws ClassCastException if the Application is not the app's own application class.
     */
    private val castSessionManager = (application as RmcBfmPlayApplication)
        .getAppComponent().castSessionManager()

    /**
     * Switches to the main thread because the Cast framework's CastContext must be used there;
     * returns null when no Cast session is active.
     */
    private suspend fun fetchCastDevice(): CastDevice? = withContext(Dispatchers.Main) {
        CastContext.getSharedInstance()?.sessionManager?.currentCastSession?.castDevice
    }

    /**
     * Returns null when there is no latest account or the account has no AscId value.
     */
    private suspend fun fetchAscId(): String? {
        val account = authenticationDataService.fetchLatest()
        return account?.let { it.getAccountValue(AccountDataKey.AscId) }
    }

    /**
     * Returns the active profile's id under this name, or an empty string when no profile is
     * active.
     */
    private suspend fun fetchToken(): String {
        return authenticationDataService.activeProfile()?.id ?: ""
    }

    fun startCast(
        activity: Activity,
        channel: Channel,
        program: Program?,
        mediaStream: MediaStream,
        position: Long
    ) {
        // All the work below runs on the IO dispatcher; only the Cast-facing helpers hop to the
        // main thread.
        viewModelScope.launch(Dispatchers.IO) {
            AnalyticsLogger.logView(
                activity.getString(R.string.cast_live),
                channel.title
            )
            // 1) Prepare the program images, title and time range, falling back to the channel title
            val programThumbnail = program?.let { with(ProgramMappers) { it.imageUrl360() } }
            // The raw program image and the 360 thumbnail are both kept and passed separately to
            // buildMediaMetadata.
            val programImage = program?.image
            val programTitle = if (program != null) program.title else channel.title
            // Stays null for a channel without a current program, so the receiver gets no time
            // range.
            val formattedTime = program?.let { CastSessionHelper.formatTimeRange(activity, it) }

            // 2) Build CTV logo image URL
            val contentImage = channel.buildBigWhiteUrl(activity, ImageSuffixProvider.MEDIUM)

            // 3) Prepare CastEstatModel
            val streamDuration = program?.durationMs
            // The tracking model is built from the channel alone, even when a program is known.
            val contentMetadata = CastSessionHelper.buildChannelEstat(activity, channel)

            // 4) Fetch playback source & config
            val playbackSrc = CastSessionHelper.fetchPlaybackSource(
                activity, mediaStream, null
            )
            // The live path passes null as the content to fetchPlaybackSource, unlike the VOD
            // path, which passes the vod.
            val configCast = RmcBfmPlayModel(contentMetadata, playbackSrc)

            // 5) Build the combined metadata using CastMetadataHelper
            val fullMetadata = CastMetadataHelper.buildMetadata(
                activity,
                mediaStream,
                castSessionManager,
                fetchAscId(),
                fetchToken(),
                castCacheProvider.identity,
                fetchCastDevice(),
                configCast
            )

            // 6) Store the channel info in the content metadata
            CastMetadataHelper.fillChannelInfo(
                fullMetadata.contentMetadata,
                channel,
                program
            )

            // 7) Convert to MediaInfo for load
            val mediaMetadata = CastSessionHelper.buildMediaMetadata(
                programTitle, formattedTime, programThumbnail, contentImage, programImage
            )
            // Program duration becomes the stream duration; with no program it is null and
            // createMediaInfo leaves the duration unset.
            val mediaInfo = createMediaInfo(mediaMetadata, mediaStream, fullMetadata, streamDuration)

            // 8) Load in the cast
            startCastPlayback(activity, position, mediaInfo)

            // The id is null when the stream's content is not an EpgItem, and it is still sent as
            // a channel view.
            val epg = mediaStream.mediaContent as? EpgItem
            oneplusXDataService.sendChannelView(epg?.id)
        }
    }

    // For VOD
    enum class CastVodType {
        /**
         * The type selects the analytics event, the tracking model and whether playback source,
         * resume lookup and video view are used.
         */
        VOD, TRAILER, BONUS
    }

    fun startVodCast(
        activity: Activity,
        vod: ContentDetails?,
        content: PlayableItem? = null,
        mediaStream: MediaStream,
        position: Long,
        castVodType: CastVodType
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Bonus and trailer win over the content context; otherwise only a REPLAY context
            // gives the replay event, and null content gives cast_vod.
            val eventNameId = when (castVodType) {
                CastVodType.BONUS -> R.string.cast_bonus
                CastVodType.TRAILER -> R.string.cast_trailer
                else -> {
                    when (content?.playableContext) {
                        PlayableContext.REPLAY -> R.string.cast_replay
                        else -> R.string.cast_vod
                    }
                }
            }

            AnalyticsLogger.logView(
                activity.getString(eventNameId),
                kvStore = hashMapOf("title" to (mediaStream.mediaContent?.title ?: ""))
            )

            // 1) Build the main CTV/Thumbnail image URL
            val contentImage = vod?.images?.let {
                // The small 16:9 image is used as the main image; the large one below fills the
                // last metadata slot.
                it.getImageUrl(activity, TextSize.SMALL, ImageFormat.FORMAT_16_9)
            }

            // 2) Prepare the store logo, images, texts and CastEstatModel
            val store = vod?.storeId?.let { gen8StoreDataService.getStore(it) }
            // Stays null when the vod has no storeId or the store lookup returns null, so the logo
            // and store name are absent.
            val storeLogo = store?.let { LogoImages.logoUrlWithDefaultSize(it, activity) }
            val largerThumbnail = vod?.images?.let {
                it.getImageUrl(activity, TextSize.LARGE, ImageFormat.FORMAT_16_9)
            }
            val vodTitle = vod?.title
            // Falls back to the first genre when there is no subtitle; with no genres it is null.
            val vodSubtitle = vod?.subtitle ?: vod?.genres?.firstOrNull()
            // The vod duration is scaled by 1000 to match the millisecond value used for live
            // programs, e.g. 90 becomes 90000.
            val streamDuration = vod?.duration?.toLong()?.times(1000)

            // Exhaustive over the three types, so adding a type forces a new branch here.
            val channelEstatModel = when (castVodType) {
                CastVodType.BONUS -> CastSessionHelper.buildBonusEstat(activity, vod)
                CastVodType.TRAILER -> CastSessionHelper.buildTrailerEstat(activity, vod)
                CastVodType.VOD -> CastSessionHelper.buildGenreEstat(activity, vod)
            }

            // 3) Fetch playback source & config
            val playbackSrc =
                if (castVodType != CastVodType.TRAILER) CastSessionHelper.fetchPlaybackSource(
                    activity, mediaStream, vod
                ) else null
            val metadataCastModel = RmcBfmPlayModel(channelEstatModel, playbackSrc)

            // 4) Build the combined metadata using CastMetadataHelper
            val fullMetadata = CastMetadataHelper.buildMetadata(
                activity,
                mediaStream,
                castSessionManager,
                fetchAscId(),
                fetchToken(),
                castCacheProvider.identity,
                fetchCastDevice(),
                metadataCastModel
            )
            // Content info is filled only for a known vod; with a null vod the metadata keeps only
            // what buildMetadata set.
            if (vod != null) {
                CastMetadataHelper.fillContentInfo(
                    fullMetadata.contentMetadata,
                    vod,
                    content,
                    store?.name
                )
            }

            // 5) Convert to MediaInfo for load
            val mediaMetadata = CastSessionHelper.buildMediaMetadata(
                vodTitle, vodSubtitle, contentImage, storeLogo, largerThumbnail
            )
            val mediaInfo = createMediaInfo(mediaMetadata, mediaStream, fullMetadata, streamDuration)

            // 6) If we are resuming a VOD, fetch last position (progress-based resume)
            val cp: ContinueWatching? =
                if (castVodType == CastVodType.VOD && position == 0L && vod != null)
                    // The saved offset is looked up only for a VOD started from position 0 with a
                    // known vod. For example, position 0 and an offset of 120000 start at 120000,
                    // while position 5000 skips the lookup.
                    gen8ContentDataService.findContinueWatching(vod.id, null)
                else null
            // With no record, or for non-VOD types, the caller's position is used unchanged.
            val continuePosition = cp?.watchingOffset ?: position

            startCastPlayback(activity, continuePosition, mediaInfo)

            // Trailers are excluded from the video view report, matching their lack of a playback
            // source.
            if (castVodType != CastVodType.TRAILER) {
                oneplusXDataService.sendVideoView(vod)
            }
        }
    }

    /**
     * Loads the given MediaInfo in the currently active cast session,
     * starting at the specified position, and opens the expanded controller
     * on the next status update.
     */
    private suspend fun startCastPlayback(
        activity: Activity,
        position: Long,
        mediaInfo: MediaInfo
    ) = withContext(Dispatchers.Main) {
        // When there is no session or no remote media client, the whole block is skipped with no
        // load and no error.
        val session = CastContext.getSharedInstance()?.sessionManager?.currentCastSession
        val remoteMediaClient = session?.remoteMediaClient

        remoteMediaClient?.apply {
            // The callback removes itself on its first status update, so the expanded controller
            // opens only once per load.
            val callback = object : RemoteMediaClient.Callback() {
                override fun onStatusUpdated() {
                    val intent = Intent(activity, CastExpandedControllerActivity::class.java)
                    activity.startActivity(intent)
                    unregisterCallback(this)
                }
            }
            // The callback is registered before load is called, so the status update the load
            // triggers reaches it.
            registerCallback(callback)

            val loadRequest = MediaLoadRequestData.Builder()
                .setCurrentTime(position)
                .setMediaInfo(mediaInfo)
                .build()

            // The status listener gets the load outcome; failures are reported only through
            // handleCastStatus.
            val pendingResult = load(loadRequest)
            pendingResult.addStatusListener { status ->
                handleCastStatus(status)
            }
        }
    }

    /**
     * Logs cast-related status. If we get an error code, send an analytics event.
     */
    private fun handleCastStatus(status: Status) {
        var eventType: String? = null
        // Code 0 produces no event. 2100 and 2104 get fixed labels, and any other code is tagged
        // with its number, e.g. 15 gives "OTHER:15".
        when (status.statusCode) {
            2100 -> {
                eventType = "FAILED"
            }

            2104 -> {
                eventType = "MEDIA_ERROR"
            }

            0 -> {
                // success, no-op
            }

            else -> {
                eventType = "OTHER:" + status.statusCode
            }
        }
        eventType?.let { type ->
            val params = HashMap<String, String>()
            // The message is attached under "msg" only when the status carries one.
            status.statusMessage?.let { params["msg"] = it }
            AnalyticsLogger.logError(
                getApplication<Application>().getString(R.string.cast_error),
                type,
                params
            )
        }
    }

    /**
     * Creates a MediaInfo object with the given metadata & fullMetadata. If a non-negative
     * duration is specified, it sets the stream duration as well.
     */
    private fun createMediaInfo(
        mediaMetadata: MediaMetadata,
        stream: MediaStream,
        fullMetadata: CastMetadataModel,
        streamDuration: Long?
    ): MediaInfo {
        // The stream URI is used both as the content id and as the content URL.
        val mainBuilder = MediaInfo.Builder(stream.uri.toString())
            .setContentUrl(stream.uri.toString())
            .setStreamType(
                CastSessionHelper.toStreamTypeCode(
                    stream.streamType
                )
            )
            .setContentType(MediaFormat.MIMETYPE_VIDEO_MPEG4)
            .setMetadata(mediaMetadata)
            .setCustomData(JSONObject(GsonBuilder().create().toJson(fullMetadata)))

        // A negative duration such as -1 is dropped, like null, so no stream duration is set.
        val duration = streamDuration?.takeIf { it >= 0 }
        if (duration != null) {
            mainBuilder.setStreamDuration(duration)
        }
        return mainBuilder.build()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(CastViewModel::class.java)

        /**
         * Used with ViewModelProvider; it builds a CastViewModel whatever modelClass is requested,
         * so the unchecked cast holds only when this class is asked for.
         */
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                // checkNotNull throws IllegalStateException when the creation extras carry no
                // Application.
                val application =
                    checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])

                val appComponent = (application as RmcBfmPlayApplication).getAppComponent()
                return CastViewModel(
                    application,
                    appComponent.castCacheProvider(),
                    appComponent.storeDataSource(),
                    appComponent.authenticationData,
                    appComponent.consentRepository(),
                    appComponent.contentDataSource()
                ) as T
            }
        }
    }
}
