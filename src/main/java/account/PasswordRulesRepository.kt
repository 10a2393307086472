/*
 * Fetches password rules through a lazily built Retrofit client and returns them as a DataResult.
 * getPasswordRules traces the call as cdn_password_rules and hands it to executeRequest, which
 * accepts only a non-null body as Success and logs every outcome to Analytics. Unlike
 * NextTvAccountRepository, error bodies are never parsed here.
 */
package account

import app.account3.AccountDataServiceCallback
import app.account4.PasswordRulesMessage
import app.config.UrlConfig
import app.error.callForResult
import app.error.ServiceCallTrace
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.DataResult.Failure
import com.dalrera.android.services.common.api.data.DataResult.Success
import com.dalrera.android.services.common.api.data.WsResult
import com.beltenia.rmcbfmplay.account.ws.model.GetPasswordRulesResponseWsModel
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import services.core.setup.Analytics

internal class PasswordRulesRepository constructor(private val callback: AccountDataServiceCallback) {

    companion object {
        private val logger = LoggerFactory.getLogger(PasswordRulesRepository::class.java)
    }

    private val httpClient: OkHttpClient by lazy {
        callback.getOkHttpClient(false).newBuilder().build()
    }

    private val retrofit: Retrofit by lazy {
        // The base URL comes from UrlConfig.getBaseUrl(0) and is read once, on first access to
        // retrofit.
        Retrofit.Builder()
            .baseUrl(UrlConfig.getBaseUrl(0))
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val api: PasswordRulesApi by lazy {
        retrofit.create(PasswordRulesApi::class.java)
    }

    suspend fun getPasswordRules(): DataResult<GetPasswordRulesResponseWsModel> {
        return ServiceCallTrace("cdn_password_rules").let {
            executeRequest(it) {
                api.getPasswordRules()
            }
        }
    }

    /**
     * A success without a body becomes a WsError failure wrapping PasswordRulesMessage, so Success
     * never holds null.
     */
    private suspend fun <T> executeRequest(trace: ServiceCallTrace, block: suspend () -> Response<T>): DataResult<T> {
        val result = callForResult(block)
        // Both failure branches return result.error unchanged without reading any error body, and
        // the chosen result is then logged with the trace.
        return when (result) {
            is WsResult.Success -> if (result.result.body() != null) {
                Success(result.result.body()!!)
            } else {
                Failure(DataError.WsError(PasswordRulesMessage("")))
            }
            is WsResult.FailureWithResult -> Failure(result.error)
            is WsResult.Failure -> Failure(result.error)
        }.also {
            Analytics.getInstance().logServiceCall(trace, it)
        }
    }
}
