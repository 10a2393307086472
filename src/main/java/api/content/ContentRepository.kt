/*
 * Fetches menu structures, spots, tiles, favorites, continue-watching lists and versioned
 * structures from either the primary Gaia endpoint or its CDN endpoint. Each fetch method builds a
 * trace name from the endpoint's cache prefix and a fixed or derived key, records request values
 * as headers on that trace, and hands OperatorRepository a lambda that picks an API, builds
 * request parameters and makes the call. CDN ("alternate") requests send no token or profile id
 * and skip token checking; primary requests send both and check the token. The API, Retrofit and
 * HTTP client fields are lazy and chained, so no client is built until the first call runs.
 */
package api.content

import app.cache.OperatorRepository
import app.cache.UserAgentInterceptor
import app.content.api.ContentCallback
import app.cache.CacheControlData
import app.catalog.ApiError
import app.content.sync.GaiaGen8DataServiceConfig
import app.device.EventTracker
import app.error.ServiceCallTrace
import com.dalrera.android.tv.gen8.ws.animation.model.SpotContentsResponseWsModel
import com.dalrera.android.tv.gen8.ws.animation.model.StructureWsModel
import retrofit2.converter.gson.GsonConverterFactory
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Retrofit

/**
 * Repository for content and menu data retrieval.
 *
 * Provides operations for fetching menus, spots, tiles, favorites, continue watching,
 * and structural content from the Gaia service.
 *
 * @param config Service configuration for Gaia endpoints
 * @param callback Callback for the HTTP client, profile credentials and context
 */
internal class ContentRepository(
    private val config: GaiaGen8DataServiceConfig,
    private val callback: ContentCallback
) {

    /**
     * The builders take the repository as an argument so they can read its config, callback and
     * lazy fields; they are only called from those lazy initializers.
     */
    companion object {
        private val log = LoggerFactory.getLogger(ContentRepository::class.java)

        /**
         * Builds the HTTP client for content requests.
         */
        private fun buildHttpClient(repo: ContentRepository): OkHttpClient {
            // newBuilder derives a separate client, so the user-agent interceptor is added without
            // changing the client the callback returned.
            return repo.callback.okHttpClient(false).newBuilder()
                .addInterceptor(UserAgentInterceptor(repo.config.wsUserAgent))
                .build()
        }

        /**
         * Builds the secondary Retrofit instance using the CDN endpoint.
         */
        private fun buildSecondaryRetrofit(repo: ContentRepository): Retrofit {
            // Retrofit rejects a base URL whose path does not end in '/', so endpointGaiaCdn must
            // end with one.
            return Retrofit.Builder()
                .baseUrl(repo.config.endpointGaiaCdn)
                .client(repo.httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        /**
         * Builds the primary Retrofit instance.
         */
        private fun buildPrimaryRetrofit(repo: ContentRepository): Retrofit {
            // Both Retrofit instances share httpClient, and with it the same interceptor and
            // connection pool; only the base URL differs.
            return Retrofit.Builder()
                .baseUrl(repo.config.endpointGaia)
                .client(repo.httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        /**
         * Creates the primary API instance.
         */
        private fun createPrimaryApi(repo: ContentRepository): ContentApi {
            // Reading retrofitPrimary here triggers its lazy build, and through it httpClient's,
            // on first use.
            return repo.retrofitPrimary.create(ContentApi::class.java)
        }

        /**
         * Creates the secondary API instance for CDN requests.
         */
        private fun createSecondaryApi(repo: ContentRepository): ContentApi {
            // Each Retrofit instance creates its own ContentApi, so the same interface methods go
            // to whichever base URL that instance holds.
            return repo.retrofitSecondary.create(ContentApi::class.java)
        }
    }

    /** Cache service name derived from the primary endpoint. */
    private val defaultPrefix = OperatorRepository.buildServiceName(config.endpointGaia)

    /** Cache service name derived from the CDN endpoint. */
    private val alternatePrefix = OperatorRepository.buildServiceName(config.endpointGaiaCdn)

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls build this client only
     * once.
     */
    private val httpClient by lazy { buildHttpClient(this) }

    /** Retrofit instance for the primary endpoint. */
    private val retrofitPrimary: Retrofit by lazy { buildPrimaryRetrofit(this) }

    /** Retrofit instance for the CDN endpoint. */
    private val retrofitSecondary: Retrofit by lazy { buildSecondaryRetrofit(this) }

    /** API interface for primary endpoint. */
    private val apiPrimary: ContentApi by lazy { createPrimaryApi(this) }

    /** API interface for CDN endpoint. */
    private val apiSecondary: ContentApi by lazy { createSecondaryApi(this) }

    /**
     * Returns the cache prefix matching the requested source.
     */
    fun selectPrefix(alternate: Boolean): String {
        // With alternate true, the trace name starts with the CDN-derived service name; with
        // false, it starts with the primary one.
        return if (alternate) alternatePrefix else defaultPrefix
    }

    /**
     * Fetches menu structure for the given menu ID.
     *
     */
    suspend fun fetchMenu(menuId: String, alternate: Boolean): DataResult<CacheControlData<StructureWsModel>> {
        // alternate decides three things together: which API is called, whether token and profile
        // id are added, and whether the token is checked.
        val isAlternate = alternate
        val cacheKey = "menu_structure_v2"
        val prefix = selectPrefix(isAlternate)
        // With prefix P, the trace name is "P_menu_structure_v2"; menuId is kept as a header
        // rather than in the name.
        val trace = ServiceCallTrace("${prefix}_$cacheKey")
        trace.putHeader("menuId", menuId)

        // fetchCachedResult wraps the model in CacheControlData. checkToken is off for CDN calls
        // because no token is sent on them.
        return OperatorRepository.fetchCachedResult(
            trace = trace,
            checkToken = !isAlternate,
            call = {
                val api = if (isAlternate) apiSecondary else apiPrimary
                val params = OperatorRepository.buildRequestParams(
                    appConfig = config,
                    callback = callback,
                    addToken = !isAlternate,
                    addProfileId = !isAlternate
                )
                api.getMenuStructure(menuId, params)
            },
            callback = callback
        )
    }

    /**
     * Fetches all audience-based spots.
     *
     */
    suspend fun fetchSpotAllAudiences(
        page: Int,
        elementLimitPerSpot: Int
    ): DataResult<SpotContentsResponseWsModel> {
        // This method always uses the CDN endpoint. It builds its parameters with fetchParams
        // instead of buildRequestParams, so no token or profile id flags are passed.
        val isAlternate = true
        val cacheKey = "spot_all_audiences_v2"
        val prefix = selectPrefix(isAlternate)
        val trace = ServiceCallTrace("${prefix}_$cacheKey")

        // fetchResult returns the bare model without the CacheControlData wrapper that the menu
        // and structure calls get.
        return OperatorRepository.fetchResult(
            checkToken = false,
            trace = trace,
            call = {
                val api = apiSecondary
                val params = OperatorRepository.fetchParams(
                    appConfig = config,
                    callback = callback
                )
                api.getAllAudiencesSpots(page, elementLimitPerSpot, params)
            },
            callback = callback
        )
    }

    /**
     * Fetches spot content by spot ID.
     *
     */
    suspend fun fetchSpotContent(
        spotId: String,
        currentChannelId: String?,
        alternate: Boolean
    ): DataResult<CacheControlData<SpotContentsResponseWsModel>> {
        // This follows the same alternate switch as fetchMenu, but uses a different key and sends
        // the spot and channel ids.
        val isAlternate = alternate
        val cacheKey = "spot_content_v3"
        val prefix = selectPrefix(isAlternate)
        val trace = ServiceCallTrace("${prefix}_$cacheKey")
        trace.putHeader("spotId", spotId)
        // currentChannelId may be null; it goes unchanged both to the trace header and to the API
        // call.
        trace.putHeader("currentChannelId", currentChannelId)

        return OperatorRepository.fetchCachedResult(
            trace = trace,
            checkToken = !isAlternate,
            call = {
                val api = if (isAlternate) apiSecondary else apiPrimary
                val params = OperatorRepository.buildRequestParams(
                    appConfig = config,
                    callback = callback,
                    addToken = !isAlternate,
                    addProfileId = !isAlternate
                )
                api.getSpotContent(spotId, currentChannelId, params)
            },
            callback = callback
        )
    }

    /**
     * Fetches continue watching spot content.
     *
     */
    suspend fun fetchSpotContinueWatching(
        page: Int,
        elementLimitPerSpot: Int
    ): DataResult<SpotContentsResponseWsModel> {
        // This always uses the primary endpoint, because the request needs the user's token and
        // profile.
        val isAlternate = false
        val cacheKey = "spot_continue_watching_v3"
        val prefix = selectPrefix(isAlternate)
        val fullKey = "${prefix}_$cacheKey"

        // Credentials are read once and passed into buildRequestParams, so the blank check and the
        // request use the same profile.
        val profile = callback.getCredentials()
        // A blank profile id aborts only when the callback asks for it; otherwise the request goes
        // ahead with the blank id.
        if (profile.profileId.isBlank() && callback.shouldAbortOnEmptyProfile()) {
            EventTracker.reportEvent(
                callback.getTracker(),
                "abort_empty_profile_id",
                fullKey
            )
            // This returns early without building a trace or making a network call. The abort
            // event is reported with the full key so it shows which request stopped.
            return DataResult.Failure(DataError.AppError(ApiError.MessageError("abort_empty_profile_id")))
        }
        // The trace is created only after the profile check passes.
        val trace = ServiceCallTrace(fullKey)

        return OperatorRepository.fetchResult(
            checkToken = true,
            trace = trace,
            call = {
                val api = apiPrimary
                val params = OperatorRepository.buildRequestParams(
                    appConfig = config,
                    callback = callback,
                    credentials = profile,
                    addToken = true,
                    addProfileId = true
                )
                api.getContinueWatching(page, elementLimitPerSpot, params)
            },
            callback = callback
        )
    }

    /**
     * Fetches favorites spot content.
     *
     */
    suspend fun fetchSpotFavorites(
        page: Int,
        elementLimitPerSpot: Int
    ): DataResult<SpotContentsResponseWsModel> {
        // This uses the same flow as fetchSpotContinueWatching, with a different key and API
        // method.
        val isAlternate = false
        val cacheKey = "spot_favorites_v3"
        val prefix = selectPrefix(isAlternate)
        val fullKey = "${prefix}_$cacheKey"

        // As in continue watching, the credentials are fetched once and reused for both the guard
        // and the parameters.
        val profile = callback.getCredentials()
        if (profile.profileId.isBlank() && callback.shouldAbortOnEmptyProfile()) {
            EventTracker.reportEvent(
                callback.getTracker(),
                "abort_empty_profile_id",
                fullKey
            )
            // This is the same failure value as the continue-watching abort, so callers cannot
            // tell the two apart by error alone.
            return DataResult.Failure(DataError.AppError(ApiError.MessageError("abort_empty_profile_id")))
        }
        val trace = ServiceCallTrace(fullKey)

        return OperatorRepository.fetchResult(
            checkToken = true,
            trace = trace,
            call = {
                val api = apiPrimary
                val params = OperatorRepository.buildRequestParams(
                    appConfig = config,
                    callback = callback,
                    credentials = profile,
                    addToken = true,
                    addProfileId = true
                )
                api.getFavorites(page, elementLimitPerSpot, params)
            },
            callback = callback
        )
    }

    /**
     * Fetches more content for a specific spot.
     *
     */
    suspend fun fetchSpotMore(
        spotId: String,
        page: Int,
        elementLimitPerSpot: Int
    ): DataResult<SpotContentsResponseWsModel> {
        // Unlike favorites and continue watching, there is no blank-profile guard here, and no
        // credentials are passed to buildRequestParams.
        val isAlternate = false
        val cacheKey = "spot_more_v3"
        val prefix = selectPrefix(isAlternate)
        val fullKey = "${prefix}_$cacheKey"
        val trace = ServiceCallTrace(fullKey)
        trace.putHeader("spotId", spotId)

        // Token checking is on because the request carries the token and profile id.
        return OperatorRepository.fetchResult(
            checkToken = true,
            trace = trace,
            call = {
                val api = apiPrimary
                val params = OperatorRepository.buildRequestParams(
                    appConfig = config,
                    callback = callback,
                    addToken = true,
                    addProfileId = true
                )
                api.getMoreSpotContents(spotId, page, elementLimitPerSpot, params)
            },
            callback = callback
        )
    }

    /**
     * Fetches versioned content structure.
     *
     */
    suspend fun fetchStructure(
        type: String,
        id: String,
        version: String,
        alternate: Boolean = false
    ): DataResult<CacheControlData<StructureWsModel>> {
        val isAlternate = alternate
        // The key is built from the arguments: type "menu", version "v1" and id "42" give
        // "menu_v1_structure_42", then the prefix is added in front.
        val cacheKey = "${type}_${version}_structure_${id}"
        val prefix = selectPrefix(isAlternate)
        val trace = ServiceCallTrace("${prefix}_$cacheKey")

        // With the default alternate false, this uses the primary endpoint with token and profile
        // id, and the result is wrapped in CacheControlData.
        return OperatorRepository.fetchCachedResult(
            trace = trace,
            checkToken = !isAlternate,
            call = {
                val api = if (isAlternate) apiSecondary else apiPrimary
                val params = OperatorRepository.buildRequestParams(
                    appConfig = config,
                    callback = callback,
                    addToken = !isAlternate,
                    addProfileId = !isAlternate
                )
                api.getVersionedStructure(type, id, version, params)
            },
            callback = callback
        )
    }

    /**
     * Fetches tile content with pagination.
     *
     */
    suspend fun fetchTileContent(
        tileId: String,
        page: Int,
        size: Int
    ): DataResult<SpotContentsResponseWsModel> {
        // This always uses the primary endpoint; only tileId goes on the trace, while page and
        // size go just to the call.
        val isAlternate = false
        val cacheKey = "tile_content_v3"
        val prefix = selectPrefix(isAlternate)
        val fullKey = "${prefix}_$cacheKey"
        val trace = ServiceCallTrace(fullKey)
        trace.putHeader("tileId", tileId)

        // This uses fetchResult, so the caller gets the bare model; any failure comes back as the
        // DataResult that OperatorRepository produces.
        return OperatorRepository.fetchResult(
            checkToken = true,
            trace = trace,
            call = {
                val api = apiPrimary
                val params = OperatorRepository.buildRequestParams(
                    appConfig = config,
                    callback = callback,
                    addToken = true,
                    addProfileId = true
                )
                api.getTileContent(tileId, page, size, params)
            },
            callback = callback
        )
    }

}
