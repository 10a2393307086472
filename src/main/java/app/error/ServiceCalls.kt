package app.error

import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.WsResult
import retrofit2.Response
import java.io.IOException

/**
 * Runs a web-service call and records its response on the trace. A non-2xx response is returned
 * with its HTTP error so callers can read the body. (Same rule as callForResult in
 * AnalyticsHelper.kt, which waits in unbuilt/ for its storage classes.)
 */
suspend fun <T> callForResult(
        call: suspend () -> Response<T>,
        serviceCallTrace: ServiceCallTrace? = null
): WsResult<Response<T>> {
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
