/*
 * Fetches store lists for five catalogues from the Gaia CDN endpoint and wraps each result in a
 * DataResult. The first load call triggers lazy construction in the order storeApi, retrofit,
 * okHttpClient, and each is created once per repository and reused afterwards. Every load method
 * builds a ServiceCallTrace from the endpoint-derived prefix plus a per-catalogue suffix. It then
 * hands OperatorRepository.fetchResult a block that calls the matching StoreApi method with
 * freshly built common parameters.
 */
package app.store

import app.cache.OperatorRepository
import app.cache.UserAgentInterceptor
import app.content.api.ContentCallback
import app.content.sync.GaiaGen8DataServiceConfig
import com.dalrera.android.services.common.api.data.DataResult
import app.error.ServiceCallTrace
import com.dalrera.android.tv.gen8.ws.store.model.StoreWsModel
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class StoreRepository(private val config: GaiaGen8DataServiceConfig, private val callback: ContentCallback) {

    companion object {
        private val logger = LoggerFactory.getLogger(StoreRepository::class.java)
    }

    /**
     * Computed once at construction from the CDN endpoint and prefixed to every trace name, so the
     * replay trace becomes keyPrefix followed by _stores_replay_v2.
     */
    private val keyPrefix = OperatorRepository.buildServiceName(config.endpointGaiaCdn)

    // OkHttp Service for api calls
    private val okHttpClient: OkHttpClient by lazy {
        createOkHttpClient()
    }

    // Service + Converter to consume rest api
    private val retrofit: Retrofit by lazy {
        createRetrofit()
    }

    // Api
    private val storeApi: StoreApi by lazy {
        createStoreApi()
    }

    private fun createOkHttpClient(): OkHttpClient {
        // Built from the callback's client via newBuilder, so it shares that client's connection
        // pool and settings but adds its own user agent interceptor.
        return callback.okHttpClient(false).newBuilder()
            .addInterceptor(UserAgentInterceptor(config.wsUserAgent))
            .build()
    }

    private fun createRetrofit(): Retrofit {
        // Retrofit rejects a base URL whose path does not end in a slash, so endpointGaiaCdn must
        // end with one; the relative endpoint paths resolve against it.
        return Retrofit.Builder()
            .baseUrl(config.endpointGaiaCdn)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun createStoreApi(): StoreApi {
        return retrofit.create(StoreApi::class.java)
    }

    /**
     * Returns a list of Replay Stores from server.
     */
    suspend fun loadReplayStores(): DataResult<List<StoreWsModel>> {
        val trace = ServiceCallTrace(keyPrefix + "_stores_replay_v2")

        return OperatorRepository.fetchResult(
            false,
            trace,
            { storeApi.fetchReplayStores(OperatorRepository.fetchParams(config, callback)) },
            callback
        )
    }

    /**
     * Returns a list of SVOD Stores from server.
     */
    suspend fun loadSvodStores(): DataResult<List<StoreWsModel>> {
        val trace = ServiceCallTrace(keyPrefix + "_stores_svod_v2")

        return OperatorRepository.fetchResult(
            false,
            trace,
            { storeApi.fetchSvodStores(OperatorRepository.fetchParams(config, callback)) },
            callback
        )
    }

    /**
     * Returns a list of SVOD ADULT Stores from server.
     */
    suspend fun loadSvodAdultStores(): DataResult<List<StoreWsModel>> {
        val trace = ServiceCallTrace(keyPrefix + "_stores_svod_adult_v2")

        return OperatorRepository.fetchResult(
            false,
            trace,
            { storeApi.fetchSvodAdultStores(OperatorRepository.fetchParams(config, callback)) },
            callback
        )
    }

    /**
     * Returns a list of VOD Stores from server.
     */
    suspend fun loadVodStores(): DataResult<List<StoreWsModel>> {
        val trace = ServiceCallTrace(keyPrefix + "_stores_vod_v2")

        return OperatorRepository.fetchResult(
            false,
            trace,
            { storeApi.fetchVodStores(OperatorRepository.fetchParams(config, callback)) },
            callback
        )
    }

    /**
     * Returns a list of VOD ADULT Stores from server.
     */
    suspend fun loadVodAdultStores(): DataResult<List<StoreWsModel>> {
        // Same pattern as the other loaders; only the trace suffix and the API method differ.
        val trace = ServiceCallTrace(keyPrefix + "_stores_vod_adult_v2")

        return OperatorRepository.fetchResult(
            false,
            trace,
            { storeApi.fetchVodAdultStores(OperatorRepository.fetchParams(config, callback)) },
            callback
        )
    }
}
