/*
 * Wraps two REST backends behind suspend calls that each return a DataResult. Favorites and
 * continue-watching calls go through favoritesApi, built on the endpointGaia base URL. Content
 * detail, episodes, bonuses and similar-content reads go through contentApi on endpointGaiaCdn.
 * Both share one lazily built OkHttpClient that adds the configured user agent. Profile-bound
 * calls read the caller's credentials and abort with a tracked event when the user is not
 * authenticated or the profile id or token is blank; only then do they hand a ServiceCallTrace and
 * the request lambda to OperatorRepository.fetchResult, while content reads skip those checks and
 * tag the trace with the content id.
 */
package app.remote.api

import app.cache.OperatorRepository
import app.cache.UserAgentInterceptor
import app.catalog.ApiError
import app.catalog.BrowseContext
import app.catalog.SortDirection
import app.catalog.SortField
import app.catalog.Universe
import app.channel2.ContentUniverse
import app.content.sync.GaiaGen8DataServiceConfig
import app.device.EventTracker
import app.error.ServiceCallTrace
import app.content.api.ContentCallback
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.gen8.ws.content.model.DeleteFavoriteIdWsModel
import com.dalrera.android.tv.gen8.ws.content.model.DeleteFavoriteIdsRequestWsModel
import com.dalrera.android.tv.gen8.ws.content.model.ContentDetailWsModel
import com.dalrera.android.tv.gen8.ws.content.model.ContinueWatchingWsModel
import com.dalrera.android.tv.gen8.ws.content.model.FavoriteIdWsModel
import com.dalrera.android.tv.gen8.ws.content.model.GetBonusesResponseWsModel
import com.dalrera.android.tv.gen8.ws.content.model.GetEpisodesResponseWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaContentWsModel
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Retrofit

/**
 * Keeps no per-user state: credentials and authentication are re-read from callback at the start
 * of every profile-bound call, so a sign-in or profile change between calls takes effect without
 * rebuilding the clients.
 */
internal class ContentRepository(
    private val config: GaiaGen8DataServiceConfig,
    private val callback: ContentCallback
) {

    /**
     * Prefix for the trace and event names of the profile-bound calls, derived from the primary
     * endpoint; for example, addFavorite appends "_add_favorites_v1" to it.
     */
    private val wsPrefix = OperatorRepository.buildServiceName(config.endpointGaia)
    /**
     * Same derivation applied to the CDN endpoint; only the four content reads use this prefix.
     */
    private val contentWsPrefix = OperatorRepository.buildServiceName(config.endpointGaiaCdn)

    /**
     * Created on first use by whichever Retrofit instance is built first, then shared by both, so
     * every request passes through the same interceptor chain.
     */
    private val okHttpClient by lazy { createOkHttpClient() }
    /**
     * Built only when favoritesApi is first touched, which happens only in the profile-bound
     * calls.
     */
    private val primaryRetrofit by lazy { createPrimaryRetrofit() }
    /**
     * Built only when contentApi is first touched; a session that never reads content never
     * creates this instance.
     */
    private val secondaryRetrofit by lazy { createSecondaryRetrofit() }

    /**
     * Bound to the CDN Retrofit, so its relative paths resolve against endpointGaiaCdn.
     */
    private val contentApi by lazy { createContentApi() }
    /**
     * Bound to the primary Retrofit, so favorites and continue-watching requests resolve against
     * endpointGaia.
     */
    private val favoritesApi by lazy { createFavoritesApi() }

    private fun createOkHttpClient(): OkHttpClient {
        // Derives a builder from the client that callback returns when asked with false, so the
        // user-agent interceptor is added only to this copy and the supplied client keeps its own
        // chain.
        return callback.okHttpClient(false).newBuilder()
            .addInterceptor(UserAgentInterceptor(config.wsUserAgent))
            .build()
    }

    private fun createSecondaryRetrofit(): Retrofit {
        // Retrofit rejects a base URL whose path does not end in a slash, so endpointGaiaCdn must
        // end with one or this build throws on first content read.
        return Retrofit.Builder()
            .baseUrl(config.endpointGaiaCdn)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun createPrimaryRetrofit(): Retrofit {
        // The same rule applies to endpointGaia here, and a bad value surfaces on the first
        // profile-bound call.
        return Retrofit.Builder()
            .baseUrl(config.endpointGaia)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun createContentApi(): ContentApi {
        return secondaryRetrofit.create(ContentApi::class.java)
    }

    private fun createFavoritesApi(): ProfileApi {
        return primaryRetrofit.create(ProfileApi::class.java)
    }

    /**
     * Adds one item to the current profile's favorites; the universe is sent as its label string
     * alongside the content id.
     */
    suspend fun addFavorite(contentId: String, universe: Universe): DataResult<*> {
        val serviceName = wsPrefix + "_add_favorites_v1"
        // Credentials are read before the authentication check, so getCredentials must return an
        // object even for a signed-out user.
        val profile = callback.getCredentials()

        // The three guards run in order and the first that fails wins. Not authenticated gives
        // AbortNoUserError, a blank profile id gives MessageError("abort_empty_profile_id"), and a
        // blank token gives MessageError("abort_empty_token"). Each reports an event whose key
        // matches the error and whose value is serviceName.
        if (!callback.isAuthenticated()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_not_authenticated",
                value = serviceName
            )
            return DataResult.Failure(DataError.AppError(ApiError.AbortNoUserError))
        }

        // isBlank also rejects whitespace, so a profile id of " " aborts here just like an empty
        // one.
        if (profile.profileId.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_profile_id",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_profile_id"
                    )
                )
            )
        }

        if (profile.token.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_token",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_token"
                    )
                )
            )
        }

        // Each call gets a fresh trace. Every profile-bound method passes true as the first
        // argument of fetchResult and builds parameters from the profile, whereas every content
        // read passes false and uses fetchParams.
        val trace = ServiceCallTrace(serviceName)
        return OperatorRepository.fetchResult(true, trace, {
            favoritesApi.addFavorite(
                profile.profileId,
                contentId,
                universe.label,
                OperatorRepository.buildRequestParams(config, callback, profile, true, false)
            )
        }, callback)
    }

    /**
     * Removes several continue-watching entries in one request; the list is sent as given, with no
     * check for emptiness or duplicate ids.
     */
    suspend fun deleteContinueWatchingItems(items: List<String>): DataResult<*> {
        val serviceName = wsPrefix + "_del_multiple_continue_watching_v1"
        val profile = callback.getCredentials()

        if (!callback.isAuthenticated()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_not_authenticated",
                value = serviceName
            )
            return DataResult.Failure(DataError.AppError(ApiError.AbortNoUserError))
        }

        if (profile.profileId.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_profile_id",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_profile_id"
                    )
                )
            )
        }

        if (profile.token.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_token",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_token"
                    )
                )
            )
        }

        val trace = ServiceCallTrace(serviceName)
        return OperatorRepository.fetchResult(true, trace, {
            favoritesApi.removeContinueWatching(
                profile.profileId,
                items,
                OperatorRepository.buildRequestParams(config, callback, profile, true, false)
            )
        }, callback)
    }

    /**
     * Single-item counterpart of deleteFavorites, identified by content id and universe label
     * rather than a request body.
     */
    suspend fun deleteFavorite(contentId: String, universe: Universe): DataResult<*> {
        val serviceName = wsPrefix + "_del_favorites_v1"
        val profile = callback.getCredentials()

        if (!callback.isAuthenticated()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_not_authenticated",
                value = serviceName
            )
            return DataResult.Failure(DataError.AppError(ApiError.AbortNoUserError))
        }

        if (profile.profileId.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_profile_id",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_profile_id"
                    )
                )
            )
        }

        if (profile.token.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_token",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_token"
                    )
                )
            )
        }

        val trace = ServiceCallTrace(serviceName)
        return OperatorRepository.fetchResult(true, trace, {
            favoritesApi.removeFavorite(
                profile.profileId,
                contentId,
                universe.label,
                OperatorRepository.buildRequestParams(config, callback, profile, true, false)
            )
        }, callback)
    }

    /**
     * Removes several favorites in one request whose body pairs each id with its universe label.
     */
    suspend fun deleteFavorites(favorites: List<ContentUniverse>): DataResult<*> {
        val serviceName = wsPrefix + "_del_multiple_favorites_v1"
        val profile = callback.getCredentials()

        if (!callback.isAuthenticated()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_not_authenticated",
                value = serviceName
            )
            return DataResult.Failure(DataError.AppError(ApiError.AbortNoUserError))
        }

        if (profile.profileId.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_profile_id",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_profile_id"
                    )
                )
            )
        }

        if (profile.token.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_token",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_token"
                    )
                )
            )
        }

        // Built only after all guards pass. For example, two ContentUniverse entries become two
        // DeleteFavoriteIdWsModel items in the same order; an empty input list still produces and
        // sends an empty payload.
        val payload = DeleteFavoriteIdsRequestWsModel(
            favorites.map { favorite ->
                DeleteFavoriteIdWsModel(
                    favorite.id,
                    favorite.universe.label
                )
            }
        )
        val trace = ServiceCallTrace(serviceName)
        return OperatorRepository.fetchResult(true, trace, {
            favoritesApi.removeFavorites(
                profile.profileId,
                payload,
                OperatorRepository.buildRequestParams(config, callback, profile, true, false)
            )
        }, callback)
    }

    /**
     * Content reads need no signed-in user, so none of the credential guards apply and no profile
     * data goes into the request.
     */
    suspend fun getContentBonuses(contentId: String): DataResult<GetBonusesResponseWsModel> {
        val serviceName = contentWsPrefix + "_content_bonuses_v1"
        val trace = ServiceCallTrace(serviceName)

        // Tagging the trace with the requested content id lets a failure reported through
        // fetchResult be tied to the item asked for.
        trace.putHeader("content", contentId)

        return OperatorRepository.fetchResult(false, trace, {
            contentApi.getBonuses(contentId, OperatorRepository.fetchParams(config, callback))
        }, callback)
    }

    /**
     * Fetches one item's detail from the CDN host; the universe is sent as its label and the third
     * argument is always false.
     */
    suspend fun getContentDetail(
        contentId: String,
        universe: Universe
    ): DataResult<ContentDetailWsModel> {
        val serviceName = contentWsPrefix + "_content_detail_v2"
        val trace = ServiceCallTrace(serviceName)

        trace.putHeader("content", contentId)

        return OperatorRepository.fetchResult(false, trace, {
            contentApi.getContentDetail(
                contentId,
                universe.label,
                false,
                OperatorRepository.fetchParams(config, callback)
            )
        }, callback)
    }

    /**
     * Page and pageSize are forwarded unchanged with no range check, and the sort direction and
     * field are sent as their label strings.
     */
    suspend fun getContentEpisodes(
        contentId: String,
        page: Int,
        pageSize: Int,
        order: SortDirection,
        filter: SortField
    ): DataResult<GetEpisodesResponseWsModel> {
        val serviceName = contentWsPrefix + "_content_episodes_v2"
        val trace = ServiceCallTrace(serviceName)

        trace.putHeader("content", contentId)

        return OperatorRepository.fetchResult(false, trace, {
            contentApi.getEpisodes(
                contentId,
                page,
                pageSize,
                order.label,
                filter.label,
                OperatorRepository.fetchParams(config, callback)
            )
        }, callback)
    }

    /**
     * At most one of storeId and context reaches the request, and storeId takes precedence.
     */
    suspend fun getSimilarContents(
        contentId: String,
        storeId: String?,
        context: BrowseContext?
    ): DataResult<List<GaiaContentWsModel>> {
        // With storeId "s1" and a non-null context, the map holds only storeId=s1. With storeId
        // null and a context, it holds only context=context.value. With both null, the map is
        // empty and no extra query data is added.
        val additionalParams = HashMap<String, String>().apply {
            if (storeId != null) {
                put("storeId", storeId)
            } else if (context != null) {
                put("context", context.value)
            }
        }

        val serviceName = contentWsPrefix + "_content_similar_v2"
        val trace = ServiceCallTrace(serviceName)

        trace.putHeader("content", contentId)
        // Both values are recorded on the trace even when context was dropped from the request, so
        // the trace can show inputs that were not sent.
        trace.putHeader("storeId", storeId)
        trace.putHeader("context", context?.value)

        return OperatorRepository.fetchResult(false, trace, {
            contentApi.getSimilarContent(
                contentId,
                additionalParams,
                OperatorRepository.fetchParams(config, callback)
            )
        }, callback)
    }

    /**
     * Reads the current profile's continue-watching list from the primary host after the same
     * three guards as the other profile-bound calls.
     */
    suspend fun getContinueWatching(): DataResult<List<ContinueWatchingWsModel>> {
        val serviceName = wsPrefix + "_continue_watching_v3"
        val profile = callback.getCredentials()

        if (!callback.isAuthenticated()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_not_authenticated",
                value = serviceName
            )
            return DataResult.Failure(DataError.AppError(ApiError.AbortNoUserError))
        }

        if (profile.profileId.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_profile_id",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_profile_id"
                    )
                )
            )
        }

        if (profile.token.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_token",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_token"
                    )
                )
            )
        }

        val trace = ServiceCallTrace(serviceName)
        return OperatorRepository.fetchResult(true, trace, {
            favoritesApi.getContinueWatching(
                profile.profileId,
                OperatorRepository.buildRequestParams(config, callback, profile, true, false)
            )
        }, callback)
    }

    /**
     * Reads only the favorite ids of the current profile, not full content models; the guards and
     * the event keys are the same as in addFavorite.
     */
    suspend fun getFavoriteIds(): DataResult<List<FavoriteIdWsModel>> {
        val serviceName = wsPrefix + "_favorite_ids_v2"
        val profile = callback.getCredentials()

        if (!callback.isAuthenticated()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_not_authenticated",
                value = serviceName
            )
            return DataResult.Failure(DataError.AppError(ApiError.AbortNoUserError))
        }

        if (profile.profileId.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_profile_id",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_profile_id"
                    )
                )
            )
        }

        if (profile.token.isBlank()) {
            EventTracker.reportEvent(
                eventRepository = callback.getTracker(),
                key = "abort_empty_token",
                value = serviceName
            )
            return DataResult.Failure(
                DataError.AppError(
                    ApiError.MessageError(
                        "abort_empty_token"
                    )
                )
            )
        }

        val trace = ServiceCallTrace(serviceName)
        return OperatorRepository.fetchResult(true, trace, {
            favoritesApi.getFavoriteIds(
                profile.profileId,
                OperatorRepository.buildRequestParams(config, callback, profile, true, false)
            )
        }, callback)
    }

    companion object {

        private val logger = LoggerFactory.getLogger(ContentRepository::class.java)

    }

}
