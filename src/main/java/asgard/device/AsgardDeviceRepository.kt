/*
 * Wraps the device service API so callers get DataResult values instead of raw Retrofit responses.
 * Each public call goes through execute, which first aborts with an analytics event when the
 * callback has no token. Otherwise execute runs the request through callForResult and maps
 * success, error-body and transport failures into DataResult. The HTTP client, Retrofit instance
 * and API proxy are built lazily on the first request, while the trace-name prefix is derived from
 * the endpoint at construction.
 */
package asgard.device

import app.device.EventTracker
import device.DeviceDataCallback
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.tv.device.ws.model.AsgardDeleteDeviceRequestWsModel
import com.dalrera.android.tv.device.ws.model.AsgardDeleteDeviceResponseWsModel
import com.dalrera.android.tv.device.ws.model.AsgardDeviceWsModel
import com.dalrera.android.tv.device.ws.model.AsgardErrorWsModel
import com.google.gson.Gson
import device.asgard.AsgardDeviceDataServiceConfig
import app.device2.ApiError
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create
import app.error.callForResult
import app.error.ServiceCallTrace
import app.cache.UserAgentInterceptor

internal class AsgardDeviceRepository(
    config: AsgardDeviceDataServiceConfig,
    private val callback: DeviceDataCallback
) {

    companion object {
        private val logger = LoggerFactory.getLogger(AsgardDeviceRepository::class.java)
    }

    /**
     * Computed once at construction so every trace name shares it, e.g. an endpoint containing
     * -dev. and -stb gives asgarddev_stb_device_list_v2.
     */
    private val apiPrefix = buildApiPrefix(config.endpointAsgard)

    /**
     * Lazy chain: resolving api builds retrofit, which reads httpClient, so nothing is created
     * until a call gets past the token check.
     */
    private val httpClient by lazy { createHttpClient(config) }
    private val retrofit by lazy { createRetrofit(config) }
    private val api by lazy { retrofit.create<AsgardDeviceApi>() }

    suspend fun deleteDevice(deviceId: String): DataResult<AsgardDeleteDeviceResponseWsModel> {
        return execute(ServiceCallTrace("${apiPrefix}_device_delete_v2")) {
            // The token goes into the JSON body together with the device id.
            api.deleteDevice(AsgardDeleteDeviceRequestWsModel(deviceId, callback.getToken() ?: ""))
        }
    }

    suspend fun listDevices(): DataResult<List<AsgardDeviceWsModel>> {
        return execute(ServiceCallTrace("${apiPrefix}_device_list_v2")) {
            api.listDevice(callback.getToken() ?: "")
        }
    }

    private suspend fun <T : Any> execute(
        trace: ServiceCallTrace,
        block: suspend () -> Response<T>
    ): DataResult<T> {
        // Without a token the service is not called at all
        val token = callback.getToken()
        if (token.isNullOrBlank()) {
            // The abort code records whether a token was expected: if authentication is expected
            // it is abort_empty_token, otherwise abort_not_authenticated; this path returns before
            // onResult is called.
            val eventCode = if (callback.isAuthenticationExpected()) {
                "abort_empty_token"
            } else {
                "abort_not_authenticated"
            }
            EventTracker.reportEvent(callback.analyticsHelper, eventCode, trace.serviceName)
            return DataResult.Failure(DataError.AppError(ApiError.Message(eventCode)))
        }

        val result = when (val wsResult = callForResult(block, trace)) {
            is WsResult.Success -> {
                // A successful response whose body is null is reported as the empty_body failure
                // rather than as a success.
                val body = wsResult.result.body()
                if (body != null) {
                    DataResult.Success(body)
                } else {
                    DataResult.Failure(DataError.AppError(ApiError.Message("empty_body")))
                }
            }

            is WsResult.FailureWithResult -> {
                val errorBody = wsResult.result.errorBody()
                if (errorBody != null) {
                    try {
                        // string() reads the whole error body; null fields in the parsed model
                        // become empty strings in ApiError.Coded.
                        val errorModel = Gson().fromJson(errorBody.string(), AsgardErrorWsModel::class.java)
                        DataResult.Failure(
                            DataError.WsError(
                                ApiError.Coded(
                                    errorModel.internalErrorName ?: "",
                                    errorModel.userMessage ?: "",
                                    errorModel.userErrorCode ?: ""
                                )
                            )
                        )
                    } catch (e: Exception) {
                        // Error bodies that cannot be parsed fall back to the error carried by the
                        // WsResult.
                        DataResult.Failure(wsResult.error)
                    }
                } else {
                    DataResult.Failure(wsResult.error)
                }
            }

            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }
        // Every request that passed the token check is reported with its trace and final result,
        // mapped failures included.
        callback.analyticsHelper.onResult(trace, result)
        return result
    }

    private fun buildApiPrefix(endpoint: String): String {
        // The markers are checked in order and the first match wins; an endpoint with no marker in
        // either group yields the bare prefix asgard.
        val environment = when {
            endpoint.contains("-fut.") -> "fut"
            endpoint.contains("-dev.") -> "dev"
            endpoint.contains("-int.") -> "int"
            else -> ""
        }
        val target = when {
            endpoint.contains("videoportal.example") -> "_rbp"
            endpoint.contains("-stb") -> "_stb"
            else -> ""
        }
        return "asgard$environment$target"
    }

    private fun createHttpClient(config: AsgardDeviceDataServiceConfig): OkHttpClient {
        // Builds on the client the callback creates, adding a user-agent interceptor; Retrofit
        // then sends every API call through this client.
        return callback.createOkHttpClient(false).newBuilder()
            .addInterceptor(UserAgentInterceptor(config.wsUserAgent))
            .build()
    }

    private fun createRetrofit(config: AsgardDeviceDataServiceConfig): Retrofit {
        return Retrofit.Builder()
            .baseUrl(config.endpointAsgard)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
