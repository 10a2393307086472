/*
 * Fetches splash-screen data (a list, more-info settings, splash settings and picture bytes) from
 * a remote service through a Retrofit client built on first use. Each fetch runs on the IO
 * dispatcher and wraps its call in callForResult with a ServiceCallTrace. It then maps the
 * WsResult to a DataResult, reports that result to the callback's service call listener and
 * returns it. Pictures need a SplashSettingsWsModel first, because its images and size shape the
 * picture request.
 */
package splash

import android.content.Context
import app.cdn.CdnConfig
import app.config.UrlConfig
import app.error.callForResult
import app.error.ServiceCallTrace
import cdn2.CdnError
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.services.core.sfr.ws.model.MoreInfoSettingsWsModel
import com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel
import core.sfr.CoreSfrCallback
import core.sfr.SplashStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import language.LanguageHelper
import okhttp3.OkHttpClient
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.Retrofit
import java.util.Locale

class SplashRepository(private val context: Context, private val coreSfrCallback: CoreSfrCallback) {

    /**
     * Both lazies are built once per repository, on the first fetch. The base URL and the
     * callback's OkHttp client are read at that moment, not at construction; api in turn forces
     * retrofit.
     */
    private val retrofit by lazy { createRetrofit() }
    private val api by lazy { createApi() }

    private fun createApi(): SplashApi {
        return retrofit.create(SplashApi::class.java)
    }

    private fun createRetrofit(): Retrofit {
        // The base URL comes from the CDN config string, and UrlConfig.getBaseUrl(0) is used only
        // when that string is empty.
        val retrofitBuilder = Retrofit.Builder()
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .baseUrl(CdnConfig.getConfigString(CdnConfig.StringKey.CDN_BASE_URL).ifEmpty { UrlConfig.getBaseUrl(0) })
        // Reuses the OkHttp client supplied by the callback when there is one
        val okHttpClientBuilder = coreSfrCallback.getOkHttpClient()?.newBuilder() ?: OkHttpClient.Builder()
        return retrofitBuilder
            .client(okHttpClientBuilder.build())
            .build()
    }

    suspend fun fetchList(applicationId: String) = withContext(Dispatchers.IO) {

        // The language is computed once so that the "param" header on the trace and the request
        // itself carry the same value.
        val language = LanguageHelper.buildLanguage()
        val serviceCallTrace = ServiceCallTrace(context.getString(SplashStrings.LIST_SERVICE_NAME)).apply {
            putHeader("param", String.format(Locale.US, context.getString(SplashStrings.LIST_PARAM_FORMAT), language))
        }
        val wsResult = callForResult(
            { api.fetchList(applicationId, language) },
            serviceCallTrace
        )
        // A success with a null body becomes a WsError("empty_body"). Both failure variants pass
        // their error through unchanged.
        val dataResult = when (wsResult) {
            is WsResult.Success -> {
                wsResult.result.body()?.let { list ->
                    DataResult.Success(list)
                } ?: DataResult.Failure(DataError.WsError(CdnError("empty_body")))
            }
            is WsResult.FailureWithResult -> DataResult.Failure(wsResult.error)
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }

        // The listener is told about every mapped outcome, success or failure, before the result
        // is returned.
        coreSfrCallback.getServiceCallListener().onServiceCallResult(serviceCallTrace, dataResult)

        return@withContext dataResult
    }

    suspend fun fetchMoreInfoSettings(applicationId: String) = withContext(Dispatchers.IO) {

        // This trace gets no "param" header, unlike the list and picture traces.
        val serviceCallTrace = ServiceCallTrace(context.getString(SplashStrings.MORE_INFO_SERVICE_NAME))
        val wsResult = callForResult(
            { api.fetchMoreInfoSettings(applicationId) },
            serviceCallTrace
        )
        val dataResult = when (wsResult) {
            is WsResult.Success -> {
                wsResult.result.body()?.let { moreInfoSettings ->
                    DataResult.Success(moreInfoSettings)
                } ?: DataResult.Failure(DataError.WsError(CdnError("empty_body")))
            }
            is WsResult.FailureWithResult -> DataResult.Failure(wsResult.error)
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }

        coreSfrCallback.getServiceCallListener().onServiceCallResult(serviceCallTrace, dataResult)

        return@withContext dataResult
    }

    suspend fun fetchPicture(
        applicationId: String,
        settings: SplashSettingsWsModel,
        picture: SplashPictureWsModel
    ) = withContext(Dispatchers.IO) {


        // The param is formatted with Locale.US from the picture's orientation and the image at
        // picture.index. An index outside settings.images throws here, before any request is made,
        // and outside the try below, so no result is reported to the listener.
        val param = String.format(
            Locale.US,
            context.getString(SplashStrings.PICTURE_PARAM_FORMAT),
            picture.orientation,
            settings.images[picture.index]
        )
        // The size sent with the request is derived from settings.size and the context, not taken
        // from the picture model.
        val size = LanguageHelper.formatSize(context, settings.size)

        val serviceCallTrace = ServiceCallTrace(context.getString(SplashStrings.PICTURE_SERVICE_NAME)).apply {
            putHeader("param", param)
        }
        val wsResult = callForResult(
            { api.fetchPicture(applicationId, picture.version, picture.language, size, param) },
            serviceCallTrace
        )
        val dataResult = when (wsResult) {
            is WsResult.Success -> {
                // bytes() reads the whole body into memory. Any exception while reading it becomes
                // WsError("body_error") carrying that exception, rather than escaping the
                // coroutine.
                try {
                    wsResult.result.body()?.let { responseBody ->
                        val byteArray = responseBody.bytes()
                        // The limit is exclusive of exactly 1,000,000 bytes: a body of 1,000,000
                        // bytes succeeds, while one of 1,000,001 fails as
                        // AppError("bitmap_too_large").
                        if (byteArray.size > 1000000) {
                            DataResult.Failure(DataError.AppError(CdnError("bitmap_too_large")))
                        } else {
                            DataResult.Success(byteArray)
                        }
                    } ?: DataResult.Failure(DataError.WsError(CdnError("empty_body")))
                } catch (ex: Exception) {
                    DataResult.Failure(DataError.WsError(CdnError("body_error"), ex))
                }
            }
            is WsResult.FailureWithResult -> DataResult.Failure(wsResult.error)
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }

        coreSfrCallback.getServiceCallListener().onServiceCallResult(serviceCallTrace, dataResult)

        return@withContext dataResult
    }

    suspend fun fetchSplashSettings(applicationId: String) = withContext(Dispatchers.IO) {

        // The settings returned here are what fetchPicture expects as its settings argument.
        val serviceCallTrace = ServiceCallTrace(context.getString(SplashStrings.SETTINGS_SERVICE_NAME))
        val wsResult = callForResult(
            { api.fetchSplashSettings(applicationId) },
            serviceCallTrace
        )
        val dataResult = when (wsResult) {
            is WsResult.Success -> {
                wsResult.result.body()?.let { splashSettings ->
                    DataResult.Success(splashSettings)
                } ?: DataResult.Failure(DataError.WsError(CdnError("empty_body")))
            }
            is WsResult.FailureWithResult -> DataResult.Failure(wsResult.error)
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }

        coreSfrCallback.getServiceCallListener().onServiceCallResult(serviceCallTrace, dataResult)


        return@withContext dataResult
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(SplashRepository::class.java)
    }
}
