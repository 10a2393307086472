/*
 * Sends analytics events and fetches audience segment profiles through a lazily built
 * DmpRepository, filtering every request by the user's consent. The constructor starts a
 * background read of the stored consent state, and setConsentType updates and persists that state.
 * Each send method checks isOptedIn and a non-blank user id, builds an AnalyticsEvent with
 * slugified keywords and a URL, then passes it to sendRequest. The profile fetches check only
 * callback.isAnalyticsEnabled and the user id. The URL builders take store names from
 * gen8StoreDataService and fall back to the site root when data is missing.
 */
package app.evvera

import app.analytics2.AnalyticsEvent
import app.analytics2.ApiError
import app.analytics2.EventType
import app.analytics2.Gender
import app.analytics2.OptInState
import android.content.Context
import app.catalog2.EpgItem
import app.catalog2.PlayerScreen
import app.catalog.ContentDetails
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import consent.ConsentManager
import consent.ConsentRepository
import app.display.HtmlText
import app.display.buildShareUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import player.media.MediaStream
import org.slf4j.LoggerFactory
import app.service2.ServiceLocator
import app.content.api.StoreDataSource
import app.analytics2.SegmentProfile
import targeting.DmpRepository
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * OnePlusX repository.
 *
 * - Init: restores the saved consent state, falling back to the callback, or OPTOUT on error
 * - Event methods send only when the callback allows it and a consent token is available
 * - The consent state is stored when it changes
 */
internal class OnePlusXRepository(
    private val context: Context,
    private val config: OneplusXConfig,
    private val callback: ConsentManager,
    private val gen8StoreDataService: StoreDataSource,
) : ConsentRepository {

    companion object {
        private val LOG = LoggerFactory.getLogger(OnePlusXRepository::class.java)
    }

    /**
     * The DmpRepository is built on first access through the service getter, so constructing this
     * repository does not create it; Kotlin's default lazy is synchronized, so concurrent first
     * calls share one instance.
     */
    private val serviceLazy = lazy { DmpRepository(config, callback) }
    private val service: DmpRepository
        get() = serviceLazy.value

    /**
     * This holds OPTOUT until the init coroutine or setConsentType assigns it, so isOptedIn
     * returns false for any send made before then.
     */
    private var consentType: OptInState = OptInState.OPTOUT

    init {
        // Restore the saved consent state
        CoroutineScope(Dispatchers.IO).launch {
            val type = try {
                val saved = ServiceLocator.getService(context)
                    .getLocalStringWithDefault("data", "oneplusx_consent_type", null)
                // A missing saved value falls back to callback.consentStatus(); a saved string
                // that names no OptInState makes valueOf throw IllegalArgumentException, which the
                // catch turns into OPTOUT.
                saved?.let { OptInState.valueOf(it) } ?: callback.consentStatus()
            } catch (e: Exception) {
                OptInState.OPTOUT
            }
            // The assignment runs on an IO thread after the constructor has already returned.
            consentType = type
        }
    }

    // ── Consent check ──────────────────────────────────────────────────────

    private suspend fun isOptedIn(): Boolean = callback.isAnalyticsEnabled() && consentType == OptInState.OPTIN

    // ── Send helper ────────────────────────────────────────────────────────

    private suspend fun sendRequest(event: AnalyticsEvent, token: String? = null) =
        service.sendNativeEvent(token ?: callback.getUserId() ?: "", event)

    // ── ConsentRepository implementation ───────────────────────────────────

    override suspend fun fetchProfile(streamType: MediaStream, content: ContentDetails?): DataResult<SegmentProfile> {
        System.currentTimeMillis()

        // Fetching a profile needs only enabled analytics and a non-blank user id; the stored
        // consentType is not read here.
        if (!callback.isAnalyticsEnabled()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))
        val pendingToken = callback.getUserId()
        if (pendingToken.isNullOrBlank()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))

        // buildVideoUrl returns null only for live or live-restart streams whose mediaContent is
        // not an EpgItem, which ends here with "no url".
        val url = buildVideoUrl(streamType, content) ?: return DataResult.Failure(DataError.AppError(ApiError("no url")))

        // A success is converted with toProfile, and a failure passes the service error on
        // unchanged.
        return when (val result = service.fetchProfile(url)) {
            is DataResult.Success -> DataResult.Success(result.result.toProfile())
            is DataResult.Failure -> DataResult.Failure(result.error)
        }
    }

    override suspend fun sendDetailsPageView(content: ContentDetails?): DataResult<Unit> {
        // Every send method uses this gate: isOptedIn first, then a non-blank user id. Either
        // failure returns an "ignored" Failure without calling the service.
        if (!isOptedIn()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))
        val token = callback.getUserId()
        if (token.isNullOrBlank()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))

        // Example: on Android TV, with a store and a title, this builds "androidtv", the slugified
        // store name and the slugified title, joined by commas.
        var keywords = getDeviceType()
        if (content != null) {
            // This is null when storeId is null or the store is unknown; an empty slug is skipped
            // by the check below.
            val storeName = content.storeId?.let { gen8StoreDataService.getStore(it)?.name }?.let { HtmlText.slugify(it) }
            if (storeName != null && storeName.isNotEmpty()) {
                if (keywords.isNotEmpty()) keywords += ","
                keywords += storeName
            }
            keywords += ","
            keywords += HtmlText.slugify(content.title)
        }

        // itemUri is the FIP_DETAILS share URL, or the site root when the content has no
        // resolvable store.
        val event = AnalyticsEvent(
            eventType = "page_view",
            itemUri = buildTypedUrl(PlayerScreen.FIP_DETAILS, content),
            keywords = keywords,
        )
        // No token is passed, so sendRequest reads callback.getUserId() again.
        return sendRequest(event)
    }

    /** Account events: account creation uses the given consent string, other events ask the callback. */
    override suspend fun sendAccountEvent(
        eventType: EventType,
        gender: Gender?,
        birthDate: Long?,
        zipCode: String?,
        consentString: String?,
    ): DataResult<Unit> {
        // For account_creation the caller's consentString becomes the token; every other event
        // type uses the user id.
        val consent = if (eventType == EventType.account_creation) {
            consentString
        } else {
            callback.getUserId()
        }
        // The blank check applies to whichever token was chosen above, so account creation can
        // proceed without a user id.
        if (!isOptedIn() || consent.isNullOrBlank()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))

        // A null birthDate leaves the year out; the year comes out
        // in the default locale, e.g. a value in 1990 gives "1990".
        val year = birthDate?.let { SimpleDateFormat("yyyy", Locale.getDefault()).format(it) }
        val event = AnalyticsEvent(
            eventType = eventType.name,
            itemUri = "https://www.videoportal.example",
            gender = gender,
            dateOfBirth = year,
            zipCode = zipCode,
        )
        // Passing the token explicitly makes sendRequest use it instead of reading the user id.
        return sendRequest(event, consent)
    }

    override suspend fun sendVideoView(content: ContentDetails?): DataResult<Unit> {
        if (!isOptedIn()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))
        val token = callback.getUserId()
        if (token.isNullOrBlank()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))

        // All text fields start empty, so when content is null, or a field is not filled below, it
        // is sent as an empty string.
        val event = AnalyticsEvent(
            eventType = "video_view",
            itemUri = buildPlayerUrl(content),
            keywords = "",
            theme = "",
            nature = "",
            show = "",
            episode = "",
        )

        if (content != null) {
            val storeName = content.storeId?.let { gen8StoreDataService.getStore(it)?.name }?.let { HtmlText.slugify(it) }
            // Empty entries are dropped before slugifying. Example: on Android TV with publicId
            // "abc", no store and tags ["Drama"], the keywords are the slugs of "androidtv", "abc"
            // and "Drama" joined by commas.
            event.keywords = (listOf(getDeviceType(), content.publicId ?: "", storeName ?: "") + content.tags)
                .filter { it.isNotEmpty() }
                .joinToString(",") { HtmlText.slugify(it).toString() }
            if (content.genres.isNotEmpty()) {
                event.theme = content.genres.joinToString(",") { HtmlText.slugify(it).toString() }
            }
            if (content.natures.isNotEmpty()) {
                event.nature = content.natures.joinToString(",") { HtmlText.slugify(it).toString() }
            }
            // For episodes, show comes from the series title or else the season title, and it
            // stays empty when that slug is null or empty. episode gets the item's own title.
            if (content.isEpisode) {
                val showSlug = HtmlText.slugify(content.seriesTitle ?: content.seasonTitle)
                showSlug?.takeIf { it.isNotEmpty() }?.let { event.show = it }
                event.episode = HtmlText.slugify(content.title)
            } else {
                // For non-episodes the title goes into show, and episode stays empty.
                event.show = HtmlText.slugify(content.title)
            }
        }

        return sendRequest(event)
    }

    override suspend fun sendPageView(titles: List<String>): DataResult<Unit> {
        if (!isOptedIn()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))
        val token = callback.getUserId()
        if (token.isNullOrBlank()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))

        // Empty strings are removed before joining, so on a non-TV device the keywords hold only
        // the slugified titles.
        val keywords = (listOf(getDeviceType()) + titles)
            .filter { it.isNotEmpty() }
            .joinToString(",") { HtmlText.slugify(it).toString() }
        val event = AnalyticsEvent(
            eventType = "page_view",
            itemUri = "https://www.videoportal.example",
            keywords = keywords,
        )
        return sendRequest(event)
    }

    override suspend fun sendChannelView(url: String?): DataResult<Unit> {
        if (!isOptedIn()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))
        val token = callback.getUserId()
        if (token.isNullOrBlank()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))
        // Only null is rejected here; an empty string passes, and buildDirectTvUrl then returns
        // the site root.
        if (url == null) return DataResult.Failure(DataError.AppError(ApiError("No channel name")))

        // The url argument is used as a channel name: it is slugified into the keywords and into
        // the direct-tv path.
        val keywords = listOf(getDeviceType(), url)
            .filter { it.isNotEmpty() }
            .joinToString(",") { HtmlText.slugify(it).toString() }
        val event = AnalyticsEvent(eventType = "video_view", itemUri = buildDirectTvUrl(url), keywords = keywords)
        return sendRequest(event)
    }

    override fun setConsentType(consentType: OptInState) {
        this.consentType = consentType
        // The value is written under the same section and key that init reads, so the next
        // instance restores it through valueOf.
        ServiceLocator.getService(context).putLocalString("data", "oneplusx_consent_type", consentType.toString())
    }

    override suspend fun fetchHomeProfile(): DataResult<SegmentProfile> {
        System.currentTimeMillis()

        // Like fetchProfile, this checks only the callback and not consentType before fetching the
        // profile.
        if (!callback.isAnalyticsEnabled()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))
        val token = callback.getUserId()
        if (token.isNullOrBlank()) return DataResult.Failure(DataError.AppError(ApiError("ignored")))

        // The home profile uses the fixed site root with a trailing slash instead of a content
        // URL.
        return when (val result = service.fetchProfile("https://www.videoportal.example/")) {
            is DataResult.Success -> DataResult.Success(result.result.toProfile())
            is DataResult.Failure -> DataResult.Failure(result.error)
        }
    }

    // ── URL builders ───────────────────────────────────────────────────────

    private fun buildVideoUrl(streamType: MediaStream, content: ContentDetails?): String? =
        if (streamType.streamType == MediaStream.StreamType.LIVE || streamType.streamType == MediaStream.StreamType.LIVE_RESTART) {
            (streamType.mediaContent as? EpgItem)?.let { buildDirectTvUrl(it.channelName) }
        } else {
            // Non-live streams always get a non-null URL here, because buildPlayerUrl falls back
            // to the site root.
            buildPlayerUrl(content)
        }

    /**
     * Bonus content uses the FIP_PLAYER_BONUS screen, and other content uses FIP_PLAYER. Null
     * content returns the site root.
     */
    fun buildPlayerUrl(content: ContentDetails?): String =
        if (content != null) {
            val screen = if (content.isBonus) PlayerScreen.FIP_PLAYER_BONUS else PlayerScreen.FIP_PLAYER
            buildTypedUrl(screen, content)
        } else {
            "https://www.videoportal.example"
        }

    /**
     * A null or blank channel name returns the site root; otherwise the slug is appended after
     * /direct-tv/.
     */
    fun buildDirectTvUrl(channelName: String?): String =
        channelName?.takeIf { it.isNotBlank() }
            ?.let { slug ->
                "https://www.videoportal.example/direct-tv/" + HtmlText.slugify(slug)
            } ?: "https://www.videoportal.example"

    /**
     * The site root is returned when content or storeId is null, when the store is not found, or
     * when its name is empty. Otherwise the content's share URL is built with the store name.
     */
    private fun buildTypedUrl(playerScreen: PlayerScreen, content: ContentDetails?): String =
        content?.storeId?.let { storeId ->
            gen8StoreDataService.getStore(storeId)?.takeIf { it.name.isNotEmpty() }?.let { item ->
                content.buildShareUrl(playerScreen, item.name)
            }
        } ?: "https://www.videoportal.example"

    /**
     * This is empty except on Android TV; callers that filter out empty strings therefore add a
     * device keyword only on TV.
     */
    private fun getDeviceType(): String = if (config.isAndroidTV) "androidtv" else ""

}
