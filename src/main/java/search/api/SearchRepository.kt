package search.api

import android.net.Uri
import app.cache.OperatorRepository
import app.cache.UserAgentInterceptor
import app.content.sync.GaiaGen8DataServiceConfig
import app.error.ServiceCallTrace
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.gen8.ws.search.model.SearchResponseWsModel
import app.content.api.ContentCallback
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Repository to solve [SearchApi] calls
 * @property config the [GaiaConfig] configuration
 * @property callback User callback
 * @property baseUrl Service name built from the GAIA Service endpoint, used to name call traces
 */
internal class SearchRepository(
    private val config: GaiaGen8DataServiceConfig,
    private val callback: ContentCallback
) {
    companion object {
        // -- Private
        private val logger = LoggerFactory.getLogger(SearchRepository::class.java)
    }

    /**
     * Computed once at construction and used as the prefix of every call trace name.
     */
    private val baseUrl: String = OperatorRepository.buildServiceName(config.endpointGaia)

    /**
     * Value of the OkHttp client based on user [callback]
     */
    private val httpClient by lazy {
        // The lazy delegates form a chain: searchApi needs retrofit, which needs httpClient, so
        // nothing is built until the first search.
        createHttpClient(this)
    }

    /**
     * Value of Retrofit wrapper to Api
     */
    private val retrofit by lazy {
        createRetrofit(this)
    }

    /**
     * Value of retrofit search api class
     */
    private val searchApi by lazy {
        createSearchApi(this)
    }

    /**
     * Search contents matching the given text
     * @return a [DataResult] from Ws.
     */
    suspend fun searchText(keyword: String, page: Int, size: Int): DataResult<SearchResponseWsModel> {
        // The trace name is the service name plus a fixed suffix, e.g. "<service>_search_text_v3".
        val trace = ServiceCallTrace("${baseUrl}_search_text_v3")

        return OperatorRepository.fetchResult(true, trace, {
            // Encoded here because the path parameter is marked encoded; without it, slashes or
            // spaces in the keyword would change the request path.
            val keywordEncoded = Uri.encode(keyword)
            // The common parameters are rebuilt on every call, with the device-service flag set
            // and refresh not forced.
            searchApi.searchText(keywordEncoded, page, size, OperatorRepository.buildRequestParams(config, callback, addToken = true, addProfileId = false))
        },
                callback)
    }

    /**
     * Create a Search Retrofit Api
     * @param repository [SearchRepository] use as context
     */
    private fun createSearchApi(repository: SearchRepository): SearchApi {
        return repository.retrofit
                .create(SearchApi::class.java)
    }

    /**
     * Create OkHttpClient based on user callback [repository]
     * @param repository [SearchRepository] use as context
     */
    private fun createHttpClient(repository: SearchRepository): OkHttpClient {
        // Derived from the callback's client so its existing settings are kept, with a User-Agent
        // interceptor added on top.
        return repository.callback.okHttpClient(false)
                .newBuilder()
                .addInterceptor(UserAgentInterceptor(repository.config.wsUserAgent))
                .build()
    }

    /**
     * Create a Retrofit object to call SearchApi service
     * @param repository [SearchRepository] use as context
     */
    private fun createRetrofit(repository: SearchRepository): Retrofit {
        return Retrofit.Builder()
                .baseUrl(repository.config.endpointGaia)
                .client(repository.httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }
}
