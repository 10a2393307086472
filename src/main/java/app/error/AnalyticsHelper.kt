/*
 * Turns request failures into analytics event values and wraps Retrofit calls so their outcome
 * becomes a WsResult. callForResult runs a call, records the response in an optional
 * ServiceCallTrace, and sorts the outcome into success, HTTP failure, network failure or other
 * failure. applyDataError maps those DataError kinds onto an Event.Builder, and uses
 * errorToStringWithStatus to add the recorded HTTP status when the error asks for it.
 * fetchAnalyticsPayload separately reads a stored value keyed by the device id.
 */
@file:JvmName("AnalyticsHelper")

package app.error

import kotlinx.coroutines.Dispatchers
import android.content.Context
import app.storage.CipherKeys
import app.storage.DeviceIdProvider
import app.storage.LocalStorage
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.WsResult
import org.slf4j.LoggerFactory
import java.io.IOException
import kotlinx.coroutines.withContext
import retrofit2.Response

private val logger = LoggerFactory.getLogger("AnalyticsHelper")

fun errorToString(innerError: Any): String =
        if (innerError is HttpErrorPolicy) {
            innerError.toErrorValue()
        } else {
            innerError.toString()
        }

/**
 * Example: a policy error whose includeHttpError() is true, with a trace whose statusCode is 503,
 * gives "503:" followed by toErrorValue(). With no trace, or before recordResponse has set a
 * status, the result is toErrorValue() alone.
 */
fun errorToStringWithStatus(innerError: Any, serviceCallTrace: ServiceCallTrace?): String =
        if (innerError is HttpErrorPolicy) {
            val includingHttpError = if ((serviceCallTrace != null) && innerError.includeHttpError()) {
                serviceCallTrace.statusCode
            } else {
                null
            }
            if (includingHttpError != null) {
                "$includingHttpError:${innerError.toErrorValue()}"
            } else {
                innerError.toErrorValue()
            }
        } else {
            innerError.toString()
        }

/**
 * Codes passed to valueError: 0 for HTTP errors, with the response code as the value; 2 for
 * web-service errors; 3 for app errors and for any unclassified error, which also keeps its
 * exception. Network errors go through valueErrorNetwork instead.
 */
fun Event.Builder.applyDataError(dataError: DataError<*>, serviceCallTrace: ServiceCallTrace? = null) {
    if (dataError is DataError.NetworkError) {
        this.valueErrorNetwork().addToKvStore(dataError.exception)
    } else if (dataError is DataError.HttpError) {
        this.valueError(0, dataError.responseCode.toString())
    } else if (dataError is DataError.WsError<*>) {
        this.valueError(2, errorToStringWithStatus(dataError.wsError, serviceCallTrace))
    } else if (dataError is DataError.AppError<*>) {
        this.valueError(3, errorToString(dataError.appError))
    } else {
        this.valueError(3, "unqualified").addToKvStore(dataError.exception)
    }
}

/**
 * Reads on the dispatcher given by Dispatchers.IO; with no device id, or a null read, the result is an
 * empty string.
 */
suspend fun fetchAnalyticsPayload(context: Context): String {
    return withContext(Dispatchers.IO) {
        val deviceUid = DeviceIdProvider.getDeviceId(context)
        if (deviceUid != null) {
            val deviceLocalStorage = LocalStorage()
            deviceLocalStorage.read(
                    CipherKeys.getPrimarySource(),
                    deviceUid,
                    LocalStorage.Config(LocalStorage.Format.JSON, LocalStorage.Level.LVL_3),
                    LocalStorage.Callback())
        } else {
            null
        }
    } ?: ""
}


suspend fun <T> callForResult(
        call: suspend () -> Response<T>,
        serviceCallTrace: ServiceCallTrace? = null

): WsResult<Response<T>> {
    // IOException is caught before Exception, so transport failures become NetworkError and any
    // other throw becomes a generic DataError. A non-successful response is not thrown; it is
    // returned together with an HttpError carrying its code.
    return try {
        val result = call()
        serviceCallTrace?.recordResponse(result)
        if (result.isSuccessful) {
            WsResult.Success(result)
        } else {
            WsResult.FailureWithResult(result, DataError.HttpError(result.code()))
        }
    } catch (e: IOException) {
        WsResult.Failure(DataError.NetworkError(e))
    } catch (e: Exception) {
        WsResult.Failure(DataError<Nothing>(e))
    }
}
