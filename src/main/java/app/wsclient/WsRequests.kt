/*
 * Helpers for web-service calls: buildParams assembles the common query parameters from config and
 * auth state, buildServiceName derives a name from patterns in an endpoint, and executeWsCall runs
 * a call and turns its outcome into a DataResult. executeWsCall also parses error bodies, tells
 * the AuthService when the token has expired, and reports every result to the AuthService's call
 * tracker.
 */
package app.wsclient

import app.live.AuthService
import app.error.ServiceCallTrace
import app.error.callForResult
import app.channel.LiveError
import app.live.session.LiveDataServiceConfig
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.tv.live.ws.model.LiveErrorWsModel
import com.google.gson.Gson
import org.slf4j.LoggerFactory
import retrofit2.Response

object WsRequests {

    private val LOG = LoggerFactory.getLogger(WsRequests::class.java)

    suspend fun buildParams(
        config: LiveDataServiceConfig,
        authService: AuthService,
        withToken: Boolean,
        withOperator: Boolean
    ): Map<String, String> {
        val params: HashMap<String, String> = HashMap()
        // app and device are always sent; token and operator are added only when requested and
        // non-empty.
        params["app"] = config.app
        params["device"] = config.device

        if (withToken && !authService.getToken().isNullOrEmpty()) {
            params["token"] = authService.getToken()!!
        }

        if (withOperator && !authService.getOperator().isNullOrEmpty()) {
            params["operator"] = authService.getOperator()!!
        }

        // The flag is added only when true, so its value is always "true".
        if (config.allowAdultContent) {
            params["adultContentSupported"] = config.allowAdultContent.toString()
        }

        return params
    }

    // Builds the service name from the prefix, the environment and the backend found in the endpoint
    fun buildServiceName(defaultServiceNamePrefix: String, endPoint: String): String {
        val prefix = if (endPoint.contains("cdn.")) {
            "cdn"
        } else {
            defaultServiceNamePrefix
        }

        // Checks run in order and the first match wins, so an endpoint containing both "-fut." and
        // "-dev." yields "fut".
        val target = when {
            endPoint.contains("-fut.") -> "fut"
            endPoint.contains("-dev.") -> "dev"
            endPoint.contains("-int.") -> "int"
            else -> ""
        }

        val backend = when {
            endPoint.contains("tvportal.example") -> "_rbp"
            endPoint.contains("-stb") -> "_stb"
            else -> ""
        }

        // Example: prefix "live" and an endpoint containing "-dev." and "-stb" give "livedev_stb";
        // one containing "cdn." and none of the other patterns gives "cdn".
        return "$prefix$target$backend"
    }

    suspend fun <T : Any> executeWsCall(trace: ServiceCallTrace, wsApiCall: suspend () -> Response<T>, authCallback: AuthService): DataResult<T> {
        val result = try {
            // A successful response with a null body is still reported as a failure with the
            // message "empty_body".
            when (val wsResult = callForResult(wsApiCall, trace)) {
                is WsResult.Success -> {
                    val body = wsResult.result.body()
                    if (body != null) {
                        DataResult.Success(body)
                    } else {
                        DataResult.Failure(DataError.AppError(LiveError.MessageError("empty_body")))
                    }
                }
                is WsResult.FailureWithResult -> {
                    val response = wsResult.result
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        // An unreadable error body falls back to the original failure
                        try {
                            val error = Gson().fromJson(errorBody.string(), LiveErrorWsModel::class.java)
                            // The token-expired callback fires before the failure is returned, and
                            // the call is not retried here.
                            if (error.internalCode == "TOKEN_EXPIRED") {
                                authCallback.onTokenExpired()
                            }
                            // Missing fields in the parsed error become empty strings.
                            DataResult.Failure(DataError.WsError(LiveError.CodedError(error.internalCode ?: "", error.userMessage ?: "", error.userCode ?: "", error.appExceptionId ?: "")))
                        } catch (e: Exception) {
                            DataResult.Failure(wsResult.error)
                        }
                    } else {
                        DataResult.Failure(wsResult.error)
                    }
                }
                is WsResult.Failure -> {
                    DataResult.Failure(wsResult.error)
                }
                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }
        } catch (e: Exception) {
            // Any exception from the call or the branches above becomes an AppError carrying its
            // message, or "exception" if it has none.
            DataResult.Failure(DataError.AppError(LiveError.MessageError(e.message ?: "exception")))
        }
        // The tracker sees each outcome, success or failure, before the caller does.
        authCallback.getWsCallTracker().onResult(trace, result)
        return result
    }
}
