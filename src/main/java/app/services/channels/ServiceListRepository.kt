/*
 * Fetches the channel service list and restart-stream data from config.endpointSekai. Each public
 * call goes through the same path: an empty-token guard, then WsRequests.executeWsCall with a
 * trace name built from serviceListKey, and a request lambda that builds query parameters and
 * calls the Retrofit proxy. The OkHttp client, the Retrofit instance and the proxy form a lazy
 * chain, so none of them exists until the first call.
 */
package app.services.channels

import app.live.AuthService
import app.channel.LiveError
import app.device.EventTracker
import app.error.ServiceCallTrace
import app.live.session.LiveDataServiceConfig
import app.wsclient.UserAgentInterceptor
import app.wsclient.WsRequests
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import com.dalrera.android.tv.live.ws.channels.model.ChannelWsModel
import com.dalrera.android.tv.live.ws.channels.model.RestartStreamsWsModel

internal class ServiceListRepository(
    private val config: LiveDataServiceConfig,
    private val callback: AuthService
) {

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(ServiceListRepository::class.java)
    }

    /**
     * newBuilder gives a separate client, so the user-agent interceptor added here applies only to
     * this repository's requests and not to the client AuthService hands out.
     */
    private val httpClient: OkHttpClient by lazy {
        callback.getOkHttpClient(withBasicAuth = false).newBuilder().addInterceptor(UserAgentInterceptor(config.wsUserAgent)).build()
    }

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so endpointSekai must meet that
     * rule when the first call triggers this lazy value.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(config.endpointSekai)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val api: ServiceListApi by lazy {
        retrofit.create(ServiceListApi::class.java)
    }

    /**
     * Key used by this service
     */
    val serviceListKey = WsRequests.buildServiceName("sekai", config.endpointSekai)

    /**
     * Fetches the current service list (optionally by revision).
     */
    suspend fun fetchServiceList(): DataResult<List<ChannelWsModel>> {
        // For example, a serviceListKey of "sekaidev" gives the trace name
        // "sekaidev_service_list_v2".
        val traceName = "${serviceListKey}_service_list_v2"
        val currentToken = callback.getToken()
        // The call aborts only when the token is null or blank and AuthService also asks for it.
        // Otherwise the request still goes out without a usable token.
        if (currentToken.isNullOrBlank() && callback.shouldAbortOnEmptyToken()) {
            EventTracker.reportEvent(
                callback.getWsCallTracker(),
                key = "abort_empty_token",
                value = traceName
            )
            // Returns before any network call, so no trace is started for this attempt.
            return DataResult.Failure(
                DataError.AppError(LiveError.MessageError("abort_empty_token"))
            )
        }

        // A configured revisionId is tried first with the revision-specific call.
        config.revisionId?.let { revisionId ->
            val result = WsRequests.executeWsCall(
                trace = ServiceCallTrace(traceName),
                wsApiCall = {
                    val params = WsRequests.buildParams(
                        config = config,
                        authService = callback,
                        withToken = true,
                        withOperator = false
                    )
                    api.getServiceListByRevision(revisionId = revisionId, params = params)
                },
                authCallback = callback,
            )
            // Only a null result falls through to the plain list call. Any non-null result,
            // success or failure, is returned as it is.
            if (result != null) return result
        }

        // Uses the same trace name as the revision attempt, so both attempts report under one key.
        return WsRequests.executeWsCall(
            trace = ServiceCallTrace(traceName),
            wsApiCall = {
                val params = WsRequests.buildParams(
                    config = config,
                    authService = callback,
                    withToken = true,
                    withOperator = false
                )
                api.getServiceList(params = params)
            },
            authCallback = callback,
        )
    }

    /**
     * Restart streams (startOver) for the given identifiers.
     */
    suspend fun restartStreams(
        startOverId: String,
        startTimestamp: Long,
        endTimestamp: Long?
    ): DataResult<RestartStreamsWsModel> {
        val traceName = "${serviceListKey}_restart_v2"
        val currentToken = callback.getToken()
        // Same empty-token guard as fetchServiceList, reported under the restart trace name.
        if (currentToken.isNullOrBlank() && callback.shouldAbortOnEmptyToken()) {
            EventTracker.reportEvent(
                callback.getWsCallTracker(),
                key = "abort_empty_token",
                value = traceName
            )
            return DataResult.Failure(
                DataError.AppError(LiveError.MessageError("abort_empty_token"))
            )
        }

        // Unlike the service-list calls, the parameters here are built with withOperator = true.
        return WsRequests.executeWsCall(
            trace = ServiceCallTrace(traceName),
            wsApiCall = {
                val params = WsRequests.buildParams(
                    config = config,
                    authService = callback,
                    withToken = true,
                    withOperator = true
                )
                api.restartStreams(
                    startOverId = startOverId,
                    startTimestamp = startTimestamp,
                    endTimestamp = endTimestamp,
                    params = params
                )
            },
            authCallback = callback,
        )
    }
}
