/*
 * Builds a Retrofit client for the help web service on first use and turns each answer into a
 * DataResult. fetchFaq names a trace after the consumer and version, runs the call through
 * callForResult, maps the outcome, and gives trace and result to the callback's analytics helper
 * before returning.
 */
package app.faq.remote

import app.device2.ApiError
import app.error.ServiceCallTrace
import app.error.callForResult
import app.faq.FaqDataServiceConfig
import app.faq.api.FaqCallback
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.tv.faq.ws.model.FaqResponseWsModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

/** Fetches the help entries of the configured platform and version from the help web service. */
internal class FaqRemoteSource(private val config: FaqDataServiceConfig, private val callback: FaqCallback) {

    /**
     * Built on the first fetchFaq, so getFaqUrl and createOkHttpClient are read once, at that
     * point; Retrofit requires the base URL to end in "/".
     */
    private val api by lazy {
        Retrofit.Builder()
            .baseUrl(callback.getFaqUrl())
            .client(callback.createOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create<FaqApi>()
    }

    suspend fun fetchFaq(): DataResult<FaqResponseWsModel> {
        // With consumer value "tv" and version "2", the trace is faq_tv_2 and the path is
        // faq/tv/2/faq.json.
        val trace = ServiceCallTrace("faq_${config.consumer.value}_${config.version}")
        // A success with a null body becomes an AppError "empty_body" failure; a FailureWithResult
        // keeps only its error.
        val result = when (val wsResult = callForResult({ api.getFaq(config.consumer.value, config.version) }, trace)) {
            is WsResult.Success -> wsResult.result.body()?.let { DataResult.Success(it) }
                ?: DataResult.Failure(DataError.AppError(ApiError.Message("empty_body")))
            is WsResult.FailureWithResult -> DataResult.Failure(wsResult.error)
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }
        // Every outcome, failures included, is reported before it is returned.
        callback.analyticsHelper.onResult(trace, result)
        return result
    }
}
