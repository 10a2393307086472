/*
 * Fetches nielsen_ids.json for the configured package and content version, sending a new request
 * on each call with nothing cached. The HTTP client, the Gson-backed Retrofit instance and the
 * NielsenIdsApi proxy are built lazily, in that order, on the first fetch. fetchNielsenIds runs
 * the call under a ServiceCallTrace through AnalyticsHelper, turns the WsResult into a DataResult,
 * reports the trace and the result to the callback's reporter, then returns the result.
 */
package app.nielsen

import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import org.slf4j.LoggerFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.error.AnalyticsHelper
import app.error.ServiceCallTrace
import nielsen.callback.NielsenCallback
import nielsen.NielsenConfig
import nielsen.ids.NielsenIdsError
import nielsen.model.NielsenIdsResponse
import retrofit2.Retrofit

/**
 * Repository pour récupérer les IDs Nielsen depuis nielsen_ids.json.
 *
 * Sans cache dans ce repository : chaque appel déclenche une requête.
 */
class NielsenIdsRepository(
    private val config: NielsenConfig,
    private val callback: NielsenCallback
) {

    companion object {
        private val LOG = LoggerFactory.getLogger(NielsenIdsRepository::class.java)
    }

    // ============================================================
    // HTTP CLIENT (lazy)
    // ============================================================

    private val client by lazy {
        callback.getHttpClient(isDebuggable = false)
            .newBuilder().build()
    }

    // ============================================================
    // RETROFIT (lazy)
    // ============================================================

    private val retrofit by lazy {
        // Retrofit resolves the relative "{packageName}/conf/{version}/nielsen_ids.json" path
        // against config.baseUrl.
        Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val api by lazy {
        retrofit.create(NielsenIdsApi::class.java)
    }

    // ============================================================
    // FETCH
    // ============================================================

    /**
     * Récupère nielsen_ids.json.
     *
     * @return [DataResult] Success(NielsenIdsResponse) ou Failure(DataError)
     */
    suspend fun fetchNielsenIds(): DataResult<NielsenIdsResponse> {
        // The trace name carries the content version; for example, version "12" gives
        // "cdn_nielsen_ids_12".
        val trace = ServiceCallTrace("cdn_nielsen_ids_${config.contentVersion}")
        val result = AnalyticsHelper.callForResult(
            block = {
                api.fetchNielsenIds(
                    packageName = config.packageName,
                    version = config.contentVersion
                )
            },
            trace = trace
        )

        val dataResult = when (result) {
            is WsResult.Success -> {
                val body = result.result.body()
                // A Success whose body is null becomes a Failure wrapping
                // NielsenIdsError("empty_body"), so a Success always carries data.
                if (body != null) {
                    DataResult.Success(body)
                } else {
                    DataResult.Failure(DataError.WsError(NielsenIdsError("empty_body")))
                }
            }
            is WsResult.FailureWithResult -> DataResult.Failure(result.error)
            is WsResult.Failure -> DataResult.Failure(result.error)
        }

        // Both successes and failures are reported before the result is returned.
        callback.getServiceCallReporter().report(trace, dataResult)
        return dataResult
    }
}
