/*
 * Downloads a versioned JSON of Estat ids and turns the outcome into a DataResult. The HTTP
 * client, the Retrofit instance and the service are created lazily, in a chain, on the first
 * fetch. The service needs Retrofit, and Retrofit needs the client built from the callback. Every
 * result, success or failure, is passed to the callback's result listener before fetchIds returns
 * it.
 */
package app.estat2

import app.error.ServiceCallTrace
import app.error.callForResult
import app.estat.EstatConfig
import app.estat.api.EstatCallback
import cdn2.CdnError
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.beltenia.rmcbfmplay.core.dataservice.estat.ws.model.EstatIdsResponseWsModel
import org.slf4j.LoggerFactory
import retrofit2.Response
import retrofit2.Retrofit

internal class EstatIdsRepository(
    private val config: EstatConfig,
    private val callback: EstatCallback
) {

    companion object {
        private val LOG = LoggerFactory.getLogger(EstatIdsRepository::class.java)
    }

    private val client by lazy { createClient() }

    private val retrofit by lazy { createRetrofit() }

    private val service by lazy { createService() }

    /**
     * newBuilder().build() makes a separate client that shares the callback client's settings.
     */
    private fun createClient() = callback.createHttpClient(false).newBuilder().build()

    private fun createRetrofit() = Retrofit.Builder()
        .baseUrl(config.baseUrl)
        .client(client)
        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        .build()

    private fun createService() = retrofit.create(EstatIdsService::class.java)

    private suspend fun fetchCached(trace: ServiceCallTrace, block: suspend () -> Response<EstatIdsResponseWsModel>): DataResult<EstatIdsResponseWsModel> {
        val result = when (val result = callForResult(block, trace)) {
            is WsResult.Success -> {
                // A successful call whose body is null becomes an empty_body failure, so Success
                // always carries a body.
                result.result.body()?.let { DataResult.Success(it) }
                    ?: DataResult.Failure(DataError.WsError(CdnError("empty_body")))
            }
            is WsResult.FailureWithResult -> DataResult.Failure(result.error)
            is WsResult.Failure -> DataResult.Failure(result.error)
        }
        // The listener is called before returning, so it sees every outcome, including failures.
        callback.getResultListener().onResult(trace, result)
        return result
    }

    suspend fun fetchIds(): DataResult<EstatIdsResponseWsModel> {
        // The version goes into both the trace name and the request path, so each version is
        // fetched and traced separately.
        return fetchCached(ServiceCallTrace("cdn_estat_ids_${config.version}")) { service.fetchEstatIds(config.packageName, config.version) }
    }

}
