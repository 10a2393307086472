package freewheel2

import app.error.AnalyticsHelper
import app.error.ServiceCallTrace
import callback.FreeWheelIdsCallback
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.beltenia.rmcbfmplay.core.dataservice.freewheel.ws.model.FreeWheelIdsResponseWsModel
import e20.e_2
import freewheel.FreeWheelIdsConfig
import i20.a_2
import m10.z_2
import retrofit2.Response
import retrofit2.Retrofit
import wserror.EmptyBodyError

internal class FreeWheelIdsRepository(
    private val config: FreeWheelIdsConfig,
    private val callback: FreeWheelIdsCallback
) {
    companion object {
        private val logger = e_2.k(FreeWheelIdsRepository::class.java)
    }

    /**
     * The client, Retrofit and API are built once, on first fetch, and reused afterwards.
     */
    private val httpClient by lazy {
        createHttpClient()
    }

    private val retrofit by lazy {
        createRetrofit()
    }

    private val api by lazy {
        createApiService()
    }

    private fun createHttpClient(): z_2 {
        // Builds a new client from the one supplied by the callback, leaving the callback's client
        // unchanged.
        return callback.httpClient(false)
            .D()
            .c()
    }

    private fun createRetrofit(): Retrofit {
        // The base URL comes from config.endPointCdn; Retrofit requires it to end with "/" for the
        // relative path to resolve under it.
        return Retrofit.Builder()
            .b(config.endPointCdn)
            .f(httpClient)
            .a(a_2.a())
            .d()
    }

    private fun createApiService(): FreeWheelIdsApi {
        return retrofit.c(FreeWheelIdsApi::class.java)
    }

    suspend fun fetchFreeWheelIds(): DataResult<FreeWheelIdsResponseWsModel> {
        // The trace key includes the config version, so calls for different versions are tracked
        // apart.
        val key = ServiceCallTrace("cdn_freewheel_ids_${config.version}")
        return fetchAndStore(key) {
            api.fetchFreeWheelIds(config.packageName, config.version)
        }
    }

    private suspend fun fetchAndStore(
        key: ServiceCallTrace,
        block: suspend () -> Response<FreeWheelIdsResponseWsModel>
    ): DataResult<FreeWheelIdsResponseWsModel> {
        // The network call runs through AnalyticsHelper, which turns the response into a WsResult.
        val apiResult = AnalyticsHelper.callForResult(block, key)

        val result: DataResult<FreeWheelIdsResponseWsModel> = when (apiResult) {
            is WsResult.Success -> {
                // A success with a null body is turned into a failure, so callers of Success
                // always get a body.
                val body = apiResult.result.a()
                if (body != null) {
                    DataResult.Success(body)
                } else {
                    DataResult.Failure(
                        DataError.WsError(
                            EmptyBodyError("empty_body")
                        )
                    )
                }
            }
            is WsResult.FailureWithResult -> DataResult.Failure(apiResult.error)
            is WsResult.Failure -> DataResult.Failure(apiResult.error)
        }

        // Every outcome, success included, is reported before being returned
        callback.serviceCallTracker().track(key, result)
        return result
    }
}
