/*
 * Posts an empty form body to a caller-supplied URL through a lazily built Retrofit client and
 * turns the reply into a DataResult of raw bytes. fetchResource runs on the IO dispatcher and
 * wraps the call with callForResult under a trace named from the URL path. It maps each WsResult
 * case to a success or a failure, passes the trace and outcome to the optional listener, then
 * returns that same outcome.
 */
package provision

import app.error.callForResult
import app.error.ServiceCallTrace
import android.net.Uri
import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Retrofit

class ProvisionRepository(private val listener: ReportCallback?) {

    companion object {
        private val LOG = LoggerFactory.getLogger(ProvisionRepository::class.java)
    }

    private val api by lazy { createApi() }
    private val retrofit by lazy { createRetrofit() }

    /**
     * Create a resource naming base on URL
     */
    private fun String.toResourceName() : String{
        // Path segments exclude the scheme, host and query, so only the path shapes the trace
        // name.
        val items = Uri.parse(this).pathSegments
        return when {
            items.size >= 2 -> "${items[0]}_${items[1]}"
            items.size >= 1 -> items[0]
            else -> "provision"
        }
    }

    /**
     * Create api
     */
    private fun createApi(): ProvisionApi {
        return retrofit.create(ProvisionApi::class.java)
    }

    /**
     * Create retrofit
     */
    private fun createRetrofit(): Retrofit {
        // OkHttpClient
        val clientBuilder = OkHttpClient.Builder()
        // Retrofit requires a base URL, but each call passes an absolute URL through @Url, which
        // replaces it.
        return Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
    }

    /**
     * Call URL with POST request
     * @return result as ByteArray
     */
    suspend fun fetchResource(url : String) : DataResult<ByteArray> {
        return withContext(Dispatchers.IO) {
            val callInfo = ServiceCallTrace("googleapis_${url.toResourceName()}")
            val result = callForResult({ api.provisionRequest(url) }, callInfo)
            val provisionResult: DataResult<ByteArray> = when (result) {
                is WsResult.Success -> {
                    // The whole body is read into memory; a missing body becomes a WsError failure
                    // rather than an empty array.
                    val bytes = result.result.body()?.byteStream()?.readBytes()
                    if (bytes != null) {
                        DataResult.Success(bytes)
                    } else {
                        DataResult.Failure(DataError.WsError(Unit))
                    }
                }
                is WsResult.FailureWithResult -> DataResult.Failure(DataError.HttpError(result.result.code()))
                is WsResult.Failure -> DataResult.Failure(result.error)
            }
            // The listener receives the exact result that the caller gets back.
            listener?.onResult(callInfo, provisionResult)
            provisionResult
        }
    }
}
