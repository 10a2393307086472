/*
 * Fetches a tuning response from a URL supplied per call and converts the Retrofit outcome into a
 * DataResult. The Retrofit instance and service are created lazily on the first fetch and reused
 * by later fetches on the same client. Each fetch runs on the IO dispatcher, maps the call
 * outcome, reports it with its trace to the optional listener, then returns it.
 */
package network2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.error.ServiceCallTrace
import app.error.callForResult
import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.welvelia.android.exoplayer.v2.tuningmanager.ws.model.WsTuningManagerResponse
import org.slf4j.LoggerFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Client pour contacter le service de Tuning Manager.
 *
 * @param listener Listener des résultats, le résultat lui est transmis dans tous les cas
 */
internal class TuningManagerClient(
    private val listener: ReportCallback?
) {

    private val retrofit by lazy { createRetrofit() }
    private val service by lazy { retrofit.create(TuningManagerService::class.java) }

    /** Service associé au tuning manager */
    interface TuningManagerService {
        @GET
        suspend fun requestTuning(@Url fullUrl: String): Response<WsTuningManagerResponse>
    }

    /**
     * Fait la requête de tuning.
     */
    // Exécute l'appel dans le contexte fourni par Dispatchers.IO
    suspend fun fetchTuningManager(url: String): DataResult<WsTuningManagerResponse> = withContext(Dispatchers.IO) {

        val trace = ServiceCallTrace("cdn_tuning_manager")
        val wsResult = callForResult({ service.requestTuning(url) }, trace)
        val result = when (wsResult) {
            is WsResult.Success -> {
                // A success that carries no body becomes a WsError failure, not a Success.
                wsResult.result.body()?.let { DataResult.Success(it) } ?: DataResult.Failure(DataError.WsError(Unit))
            }
            is WsResult.FailureWithResult -> DataResult.Failure(DataError.HttpError(wsResult.result.code()))
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }

        // Runs after every branch of the mapping above, so a listener sees failures as well as
        // successes; a null listener skips reporting.
        listener?.onResult(trace, result)

        result
    }

    companion object {

        private val log = LoggerFactory.getLogger(TuningManagerClient::class.java)

        /**
         * Retrofit needs a base URL to build, even though each request passes a full URL.
         */
        private fun createRetrofit() =
            Retrofit.Builder()
                // BaseUrl non utilisé
                .baseUrl("https://localhost")
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(EnumConverterFactory())
                .client(OkHttpClient.Builder().build())
                .build()
    }
}
