/*
 * Builds request parameter maps and runs service calls, turning Retrofit responses into DataResult
 * values. The parameter builders take app and device from the config, and take operator, tracking
 * flag and credentials from the ContentCallback. fetchResult and fetchCachedResult follow the same
 * steps: an optional empty-token abort, then callForResult, then mapping of the body or of a
 * Gson-parsed error payload into an ApiError, and finally a report to the callback's tracker. The
 * cached variant also attaches the Cache-Control max-age to the body and maps every readable error
 * payload to CodedError. buildServiceName turns an endpoint string into a short label.
 */
package app.cache

import android.text.TextUtils
import app.catalog.ApiError
import app.channel2.ProfileCredentials
import app.content.sync.GaiaGen8DataServiceConfig
import app.device.EventTracker
import app.error.ServiceCallTrace
import app.error.callForResult
import app.content.api.ContentCallback
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.tv.gen8.ws.model.GaiaErrorWsModel
import com.google.gson.Gson
import org.slf4j.LoggerFactory
import okhttp3.Headers
import retrofit2.Response

object OperatorRepository {

    private val logger = LoggerFactory.getLogger(OperatorRepository::class.java)

    /**
     * Both flags are false, so only the four base keys are set and credentials are never read.
     */
    suspend fun fetchParams(appConfig: GaiaGen8DataServiceConfig, callback: ContentCallback) =
        buildRequestParams(appConfig, callback, null, false, false)

    suspend fun buildRequestParams(
        appConfig: GaiaGen8DataServiceConfig,
        callback: ContentCallback,
        credentials: ProfileCredentials? = null,
        addToken: Boolean,
        addProfileId: Boolean
    ): MutableMap<String, String> {
        // The keys app, device, operator and noTracking are always present; noTracking holds
        // "true" or "false".
        val params = HashMap<String, String>()
        params["app"] = appConfig.app
        params["device"] = appConfig.device
        params["operator"] = callback.getOperator()
        params["noTracking"] = callback.isNoTracking().toString()
        // Credentials are fetched only when a flag asks for them, and explicit credentials take
        // precedence over the callback's.
        if (addToken || addProfileId) {
            val cred = credentials ?: callback.getCredentials()
            // An empty token or profileId is left out rather than sent as an empty value.
            if (addToken && cred.token.isNotEmpty()) {
                params["token"] = cred.token
            }
            if (addProfileId && cred.profileId.isNotEmpty()) {
                params["profileId"] = cred.profileId
            }
        }
        return params
    }

    suspend fun buildTokenParams(callback: ContentCallback, credentials: ProfileCredentials?): MutableMap<String, String> {
        val params = HashMap<String, String>()
        // The result is either an empty map or a map holding just the token.
        val cred = credentials ?: callback.getCredentials()
        if (cred.token.isNotEmpty()) {
            params["token"] = cred.token
        }
        return params
    }

    suspend fun <T> fetchResult(
        checkToken: Boolean,
        trace: ServiceCallTrace,
        call: suspend () -> Response<T>,
        callback: ContentCallback
    ): DataResult<T> {
        // An abort needs all three conditions, and shouldAbort is asked only when the token is
        // blank. The early return reports an event but skips the tracker's onResult call at the
        // end.
        if (checkToken && callback.getCredentials().token.isBlank() && callback.shouldAbort()) {
            EventTracker.reportEvent(callback.getTracker(), "abort_empty_token", trace.serviceName)
            return DataResult.Failure(DataError.AppError(ApiError.MessageError("abort_empty_token")))
        }
        val result: DataResult<T> = when (val wsResult = callForResult(call, trace)) {
            is WsResult.Success -> {
                val body = wsResult.result.body()
                if (body != null) {
                    DataResult.Success(body)
                } else {
                    // A successful response with a null body still becomes a failure, tagged
                    // "empty_body".
                    DataResult.Failure(DataError.AppError(ApiError.MessageError("empty_body")))
                }
            }
            is WsResult.FailureWithResult -> {
                val errorBody = wsResult.result.errorBody()
                if (errorBody == null) {
                    // With no error payload, the error already produced by callForResult is kept.
                    DataResult.Failure(wsResult.error)
                } else {
                    // Map the server's error payload to a typed error; unreadable payloads keep the raw error
                    try {
                        // The error body is read here and not reused afterwards, so it is consumed
                        // only once.
                        val error = Gson().fromJson(errorBody.string(), GaiaErrorWsModel::class.java)
                        when {
                            // appExceptionId is checked before internalCode, so a GAIA_MAX_DEVICE
                            // or GAIA_INVALID_PROMOTION payload never triggers onTokenExpired.
                            error.appExceptionId == "GAIA_MAX_DEVICE" ->
                                DataResult.Failure(DataError.WsError(ApiError.MaxDeviceError(error.userMessage ?: "")))
                            error.appExceptionId == "GAIA_INVALID_PROMOTION" ->
                                DataResult.Failure(DataError.WsError(ApiError.InvalidPromotionError(error.userMessage ?: "")))
                            else -> {
                                // An expired token notifies the callback, but the call still
                                // returns this failure and nothing is retried here.
                                if (error.internalCode == "TOKEN_EXPIRED") {
                                    callback.onTokenExpired()
                                }
                                // Null payload fields become empty strings, so CodedError always
                                // receives four non-null values.
                                DataResult.Failure(
                                    DataError.WsError(
                                        ApiError.CodedError(
                                            error.internalCode ?: "",
                                            error.userMessage ?: "",
                                            error.userCode ?: "",
                                            error.appExceptionId ?: ""
                                        )
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a failed read falls back to the error from
                        // callForResult.
                        DataResult.Failure(wsResult.error)
                    }
                }
            }
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }
        // Every success or failure mapped above reaches the tracker before it is returned.
        callback.getTracker().onResult(trace, result)
        return result
    }

    /**
     * Takes the same inputs as fetchResult, with trace and checkToken in the opposite order, and
     * wraps the body in CacheControlData.
     */
    suspend fun <T> fetchCachedResult(
        trace: ServiceCallTrace,
        checkToken: Boolean,
        call: suspend () -> Response<T>,
        callback: ContentCallback
    ): DataResult<CacheControlData<T>> {
        if (checkToken && callback.getCredentials().token.isBlank() && callback.shouldAbort()) {
            EventTracker.reportEvent(callback.getTracker(), "abort_empty_token", trace.serviceName)
            return DataResult.Failure(DataError.AppError(ApiError.MessageError("abort_empty_token")))
        }
        val result: DataResult<CacheControlData<T>> = when (val wsResult = callForResult(call, trace)) {
            is WsResult.Success -> {
                val body = wsResult.result.body()
                if (body != null) {
                    // The max-age is 0 when the header is missing or cannot be read as a number.
                    DataResult.Success(CacheControlData(body, parseMaxAge(wsResult.result.headers())))
                } else {
                    DataResult.Failure(DataError.AppError(ApiError.MessageError("empty_body")))
                }
            }
            is WsResult.FailureWithResult -> {
                val errorBody = wsResult.result.errorBody()
                if (errorBody == null) {
                    DataResult.Failure(wsResult.error)
                } else {
                    // Map the server's error payload to a typed error; unreadable payloads keep the raw error
                    try {
                        val error = Gson().fromJson(errorBody.string(), GaiaErrorWsModel::class.java)
                        // No appExceptionId is special-cased here, so a max-device payload becomes
                        // a generic CodedError.
                        if (error.internalCode == "TOKEN_EXPIRED") {
                            callback.onTokenExpired()
                        }
                        DataResult.Failure(
                            DataError.WsError(
                                ApiError.CodedError(
                                    error.internalCode ?: "",
                                    error.userMessage ?: "",
                                    error.userCode ?: "",
                                    error.appExceptionId ?: ""
                                )
                            )
                        )
                    } catch (e: Exception) {
                        DataResult.Failure(wsResult.error)
                    }
                }
            }
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }
        // The abort path returns early and is therefore not reported here, just as in fetchResult.
        callback.getTracker().onResult(trace, result)
        return result
    }

    // Derives the service name from the endpoint's host and environment markers
    fun buildServiceName(endPoint: String): String {
        // The label joins three parts. For example, an endpoint containing "cdn." and "-int." and
        // neither region marker yields "cdnint", and one containing "-dev." and "-stb" yields
        // "gaiadev_stb".
        return StringBuilder()
            .append(if (endPoint.contains("cdn.")) "cdn" else "gaia")
            .append(
                when {
                    // Only the first matching marker is used, checked in the order fut, dev, int.
                    endPoint.contains("-fut.") -> "fut"
                    endPoint.contains("-dev.") -> "dev"
                    endPoint.contains("-int.") -> "int"
                    else -> ""
                }
            )
            .append(
                when {
                    // "videoportal.example" is checked before "-stb", so it wins when both appear.
                    endPoint.contains("videoportal.example") -> "_rbp"
                    endPoint.contains("-stb") -> "_stb"
                    else -> ""
                }
            )
            .toString()
    }

    // Reads the max-age value in seconds from the Cache-Control header, 0 when absent or not numeric
    private fun parseMaxAge(headers: Headers): Int {
        val cacheHeader = headers["Cache-Control"]
        // The header must begin with max-age. "public, max-age=60" gives 0, and so does
        // "max-age=60, public", because its remainder is not all digits.
        if (cacheHeader != null && cacheHeader.startsWith("max-age=", true)) {
            val maxAgeString = cacheHeader.substringAfter("max-age=")
            if (TextUtils.isDigitsOnly(maxAgeString)) {
                return maxAgeString.toInt()
            }
        }
        return 0
    }
}
