/*
 * Opens live sessions and checks channel access against the session service. Each public call
 * first builds a request from config plus the token and ascId supplied by AuthService, and returns
 * an AppError without any network traffic when either is blank. The request then passes through
 * sendRequest. sendRequest maps a successful response, an error body or a thrown exception to one
 * DataResult, and reports it with a per-call trace to the AuthService call tracker. The HTTP
 * client, the Retrofit instance and the API proxy are built lazily, in that order, on first use.
 */
package app.live.session2

import app.error.callForResult
import app.error.ServiceCallTrace
import app.live.session.LiveDataServiceConfig
import app.live.session.isSuccess
import app.live.session.toSessionError
import app.wsclient.UserAgentInterceptor
import app.wsclient.WsRequests
import app.live.AuthService
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.tv.live.ws.session.model.LiveSessionError
import com.dalrera.android.tv.live.ws.session.model.LiveSessionErrorWsModel
import com.dalrera.android.tv.live.ws.session.model.LiveSessionRequestWsModel
import com.dalrera.android.tv.live.ws.session.model.LiveSessionResponseWsModel
import com.google.gson.Gson
import org.slf4j.LoggerFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Response
import retrofit2.Retrofit

/**
 * config supplies the endpoint, device identity and user agent, while callback supplies
 * credentials, the base HTTP client and the call tracker.
 */
internal class LiveSessionRepository(
    private val config: LiveDataServiceConfig,
    private val callback: AuthService
) {

    companion object {
        private val log = LoggerFactory.getLogger(LiveSessionRepository::class.java)
    }

    /**
     * Used only as the prefix of trace names; Retrofit itself is pointed at config.endpointAsgard.
     */
    private val baseUrl = WsRequests.buildServiceName("asgard", config.endpointAsgard)

    // Copies the session error details and the devices listed in it into the trace's headers.
    private fun addDeviceParams(trace: ServiceCallTrace, error: LiveSessionError.SessionError) {
        // When the trace has no header map, nothing is recorded.
        val headers = trace.headers ?: return
        // Zero or negative delays and an empty message are left out. With two devices the keys run
        // d1_nameDevice through d2_device, and a missing field is stored as an empty string.
        error.ttlChannelScds?.let { if (it > 0) headers["ttlChannel"] = it.toString() }
        error.waitingDelayScds?.let { if (it > 0) headers["waitingDelay"] = it.toString() }
        error.errorMsg?.let { if (it.isNotEmpty()) headers["errorMsg"] = it }
        for ((index, device) in error.devices.withIndex()) {
            val prefix = "d${index + 1}"
            headers["${prefix}_nameDevice"] = device.nameDevice ?: ""
            headers["${prefix}_app"] = device.app ?: ""
            headers["${prefix}_device"] = device.device ?: ""
        }
    }


    /**
     * Adds a User-Agent interceptor on top of the client returned by AuthService; the first
     * request builds this, then retrofit, then sessionApi.
     */
    private val okHttpClient by lazy {
        callback.getOkHttpClient(false).newBuilder()
            .addInterceptor(UserAgentInterceptor(config.wsUserAgent))
            .build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(config.endpointAsgard)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val sessionApi: LiveSessionApi by lazy {
        retrofit.create(LiveSessionApi::class.java)
    }

    private suspend fun resolveChannel(channelId: String): DataResult<LiveSessionRequestWsModel> {
        // Strips every run of non-ASCII characters and then turns spaces into underscores, so
        // "Salón TV" becomes "Saln_TV".
        val deviceName = Regex("[^\\p{ASCII}]+").replace(config.deviceName, "").replace(' ', '_')
        val token = callback.getToken()
        val ascId = callback.getAscId()

        // The token is checked before ascId, so when both are blank only BadTokenParameterError is
        // returned.
        if (token.isNullOrBlank()) {
            return DataResult.Failure(DataError.AppError(LiveSessionError.BadTokenParameterError))
        }
        if (ascId.isNullOrBlank()) {
            return DataResult.Failure(DataError.AppError(LiveSessionError.BadAscIdParameterError))
        }
        return DataResult.Success(
            LiveSessionRequestWsModel(
                idChannel = channelId,
                idDevice = config.deviceId,
                idAsc = ascId,
                token = token,
                nameDevice = deviceName,
                app = config.app,
                device = config.device
            )
        )
    }

    private suspend fun sendRequest(
        trace: ServiceCallTrace,
        block: suspend () -> Response<LiveSessionResponseWsModel>
    ): DataResult<LiveSessionResponseWsModel> {
        val result = try {
            // Three outcomes: success with a Response, failure that still carries a Response, and
            // failure without one.
            when (val wsResult = callForResult(block, trace)) {
                is WsResult.Success -> {
                    val response = wsResult.result
                    val body = response.body()
                    if (body != null) {
                        // An HTTP success is still a failure when the body's return code is not a
                        // success; the error text joins the value of response.code() and the return
                        // code with a colon.
                        if (body.returnCode.isSuccess()) {
                            DataResult.Success(body)
                        } else {
                            DataResult.Failure(
                                DataError.AppError(
                                    LiveSessionError.GenericError("${response.code()}:${body.returnCode}")
                                )
                            )
                        }
                    } else {
                        // A successful call with no body fails with the fixed text empty_body.
                        DataResult.Failure(
                            DataError.AppError(LiveSessionError.GenericError("empty_body"))
                        )
                    }
                }
                is WsResult.FailureWithResult -> {
                    // A failed response's error body is parsed as the session error model, so its
                    // details, devices included, reach both the trace and the caller as a WsError.
                    val errorBody = wsResult.result.errorBody()
                    if (errorBody != null) {
                        try {
                            // A null parse result trips the !! and, like malformed JSON, lands in
                            // the catch below, which falls back to the error from callForResult.
                            val sessionError = Gson().fromJson(
                                errorBody.charStream(),
                                LiveSessionErrorWsModel::class.java
                            )!!
                            val model = sessionError.toSessionError()
                            addDeviceParams(trace, model)
                            DataResult.Failure(DataError.WsError(model))
                        } catch (e: Exception) {
                            DataResult.Failure(wsResult.error)
                        }
                    } else {
                        DataResult.Failure(wsResult.error)
                    }
                }
                is WsResult.Failure -> DataResult.Failure(wsResult.error)
            }
        } catch (e: Exception) {
            // Any Exception raised while calling or mapping becomes a GenericError carrying its
            // message, or "exception" when the message is null.
            DataResult.Failure(
                DataError.AppError(LiveSessionError.GenericError(e.message ?: "exception"))
            )
        }
        // Every outcome, including caught exceptions, is reported with the same trace before it is
        // returned.
        callback.getWsCallTracker().onResult(trace, result)
        return result
    }

    suspend fun connect(channelId: String): DataResult<LiveSessionResponseWsModel> {
        val resolved = resolveChannel(channelId)
        // Credential failures return here, before a trace exists, so the call tracker never sees
        // them.
        if (resolved is DataResult.Failure) return DataResult.Failure(resolved.error)
        val request = (resolved as DataResult.Success).result

        // The trace name is the baseUrl value with a per-endpoint suffix, and the channel id is
        // attached as a header.
        val trace = ServiceCallTrace("${baseUrl}_session_connect_v2")
        trace.putHeader("channelId", channelId)

        return sendRequest(trace) {
            sessionApi.connect(request)
        }
    }

    /**
     * Same flow as connect, differing only in the trace name and the endpoint.
     */
    suspend fun verifyAccess(channelId: String): DataResult<LiveSessionResponseWsModel> {
        val resolved = resolveChannel(channelId)
        if (resolved is DataResult.Failure) return DataResult.Failure(resolved.error)
        val request = (resolved as DataResult.Success).result

        val trace = ServiceCallTrace("${baseUrl}_session_verify_access_v2")
        trace.putHeader("channelId", channelId)

        return sendRequest(trace) {
            sessionApi.verifyAccess(request)
        }
    }
}
