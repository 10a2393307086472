/*
 * Fetches the FreeWheel ids JSON from the CDN endpoint in config and reports every outcome to the
 * callback's service call tracker. The HTTP client, Retrofit and API service are built lazily in a
 * chain on the first fetch: api needs retrofit, which needs httpClient. Each fetch builds a trace
 * key from the config version, runs the call through callForResult and turns the WsResult into a
 * DataResult.
 */
package freewheel2

import app.error.callForResult
import app.error.ServiceCallTrace
import freewheelapi.IdsCallback
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.beltenia.rmcbfmplay.core.dataservice.freewheel.ws.model.FreeWheelIdsResponseWsModel
import org.slf4j.LoggerFactory
import freewheel.FreeWheelIdsConfig
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import cdn2.CdnError

internal class FreeWheelIdsRepository(
    private val config: FreeWheelIdsConfig,
    private val callback: IdsCallback
) {
    companion object {
        private val logger = LoggerFactory.getLogger(FreeWheelIdsRepository::class.java)
    }

    private val httpClient by lazy {
        createHttpClient()
    }

    private val retrofit by lazy {
        createRetrofit()
    }

    private val api by lazy {
        createApiService()
    }

    private fun createHttpClient(): OkHttpClient {
        // Builds a separate client with the settings of the one the callback supplies.
        return callback.httpClient(false)
            .newBuilder()
            .build()
    }

    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(config.endPointCdn)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun createApiService(): FreeWheelIdsApi {
        return retrofit.create(FreeWheelIdsApi::class.java)
    }

    suspend fun fetchFreeWheelIds(): DataResult<FreeWheelIdsResponseWsModel> {
        // With version "3" the key is "cdn_freewheel_ids_3", so traces are told apart by version.
        val key = ServiceCallTrace("cdn_freewheel_ids_${config.version}")
        return fetchAndStore(key) {
            api.fetchFreeWheelIds(config.packageName, config.version)
        }
    }

    private suspend fun fetchAndStore(
        key: ServiceCallTrace,
        block: suspend () -> Response<FreeWheelIdsResponseWsModel>
    ): DataResult<FreeWheelIdsResponseWsModel> {
        val apiResult = callForResult(block, key)

        val result: DataResult<FreeWheelIdsResponseWsModel> = when (apiResult) {
            is WsResult.Success -> {
                val body = apiResult.result.body()
                // A success with no body becomes a failure with CdnError("empty_body"), so a
                // DataResult.Success always holds a body.
                if (body != null) {
                    DataResult.Success(body)
                } else {
                    DataResult.Failure(
                        DataError.WsError(
                            CdnError("empty_body")
                        )
                    )
                }
            }
            is WsResult.FailureWithResult -> DataResult.Failure(apiResult.error)
            is WsResult.Failure -> DataResult.Failure(apiResult.error)
        }

        // Every outcome, success included, is reported before being returned
        callback.serviceCallTracker().onResult(key, result)
        return result
    }
}
