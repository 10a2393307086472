/*
 * Loads transaction data for the signed-in user through a Retrofit service whose base URL is the
 * configured endpoint. Each public call first checks authentication. Without a user, it reports an
 * abort event and returns an AppError failure without touching the network. Otherwise it builds a
 * trace keyed by an endpoint-derived prefix and hands a request lambda to
 * OperatorRepository.fetchResult with token checking enabled. The HTTP client, the Retrofit
 * instance and the service proxy are each built lazily on first use.
 */
package transaction

import app.content.api.ContentCallback
import app.cache.OperatorRepository
import app.cache.UserAgentInterceptor
import app.catalog.ApiError
import app.catalog.Universe
import app.content.sync.GaiaGen8DataServiceConfig
import app.error.ServiceCallTrace
import app.device.EventTracker
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionWsModel
import com.dalrera.android.tv.gen8.ws.transaction.model.SvodSubscriptionWsModel
import org.slf4j.LoggerFactory
import retrofit2.Retrofit

internal class TransactionRepository(private val gaiaConfig: GaiaGen8DataServiceConfig,
                                      private val callback: ContentCallback
) {

    /**
     * This prefix is computed once from the endpoint, and every trace key starts with it, for
     * example prefix + "_content_options_v4".
     */
    private val serviceCacheKeyPrefix = OperatorRepository.buildServiceName(gaiaConfig.endpointGaia)

    /**
     * accountService needs retrofit, which in turn needs client, so the first request builds all
     * three in that order.
     */
    private val client by lazy { buildClient() }
    private val retrofit by lazy { buildRetrofit() }
    private val accountService by lazy { createService() }

    /**
     * Fetch the options available for the given content
     */
    suspend fun fetchContentOptions(contentId: String, universe: Universe): DataResult<List<ContentOptionWsModel>> {
        // build cache key
        val cacheKey = "${serviceCacheKeyPrefix}_content_options_v4"

        if (!callback.isAuthenticated()) { // no user ==> abort
            EventTracker.reportEvent(callback.getTracker(), "abort_not_authenticated", cacheKey)
            return DataResult.Failure(DataError.AppError(ApiError.AbortNoUserError))
        }

        // User is here ==> load data
        val trace = ServiceCallTrace(cacheKey)
            .apply {
                // The content id goes onto the trace as a header, since the key itself is the same
                // for every content.
                putHeader("content", contentId)
            }
        // The request parameters are built inside the lambda, so the token is read whenever
        // fetchResult runs the call, not when this method starts.
        return OperatorRepository.fetchResult(checkToken = true, trace = trace, call = {
            val commonParams = OperatorRepository.buildRequestParams(
                appConfig = gaiaConfig,
                callback = callback,
                addToken = true,
                addProfileId = false
            )
            accountService.fetchContentOptions(contentId, universe.label, commonParams)
        }, callback = callback)
    }

    /**
     * Fetch current user SVOD subscription
     */
    suspend fun fetchSvodSubscriptions(): DataResult<List<SvodSubscriptionWsModel>> {
        // build cache key
        val cacheKey = "${serviceCacheKeyPrefix}_svod_customer_subscriptions"

        if (!callback.isAuthenticated()) { // no user ==> abort
            EventTracker.reportEvent(callback.getTracker(), "abort_not_authenticated", cacheKey)
            return DataResult.Failure(DataError.AppError(ApiError.AbortNoUserError))
        }

        // User is here ==> load data
        val trace = ServiceCallTrace(cacheKey)
        // This follows the same flow as fetchContentOptions, but the trace carries no extra header
        // and the request sends only the common parameters.
        return OperatorRepository.fetchResult(checkToken = true, trace = trace, call = {
            val commonParams = OperatorRepository.buildRequestParams(
                appConfig = gaiaConfig,
                callback = callback,
                addToken = true,
                addProfileId = false
            )
            accountService.fetchSvodSubscriptions(commonParams)
        }, callback = callback)
    }

    /**
     * This starts from the callback's client and adds a user-agent interceptor built from the
     * configured string. newBuilder leaves the original client unchanged.
     */
    private fun buildClient() = callback.okHttpClient(false)
        .newBuilder()
        .addInterceptor(UserAgentInterceptor(gaiaConfig.wsUserAgent))
        .build()

    /**
     * Response bodies are parsed with Gson.
     */
    private fun buildRetrofit() = Retrofit.Builder()
        .baseUrl(gaiaConfig.endpointGaia)
        .client(client)
        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        .build()

    private fun createService(): TransactionService {
        return retrofit.create(TransactionService::class.java)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(TransactionRepository::class.java)
    }
}
