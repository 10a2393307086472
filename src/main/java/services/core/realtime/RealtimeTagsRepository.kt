/*
 * Uploads a realtime-tags model to a web service and turns the outcome into a DataResult. A
 * Gson-backed Retrofit instance is built lazily, with a base URL chosen from the configured
 * SunConf and a custom serializer for RTTags. The AppWebService proxy is created from that
 * Retrofit on first use. uploadRealtimeTags reads identity, app and profile ids from the callback
 * dependencies and sends them with basic-auth credentials. It reports each kind of failure to
 * Analytics before returning it.
 */
package services.core.realtime

import app.error.callForResult
import app.service2.ApplicationSettings
import app.strings.StringTable
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.SunConf
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.services.core.database.BundleTypeAdapterFactory
import com.dalrera.android.services.core.internal.data.report.ReportUsageResponse
import com.dalrera.android.services.core.ws.model.RTTags
import com.dalrera.android.services.core.ws.model.RTTagsWsModel
import com.dalrera.android.services.core.ws.model.RealtimeTagSerializer
import com.google.gson.GsonBuilder
import core.api.webservice.AppWebService
import error.ApiError
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.Credentials
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import services.core.setup.Analytics
import services.core.setup.R
import appinfo.AppInfoDependencies

internal class RealtimeTagsRepository(
        private val settings: ApplicationSettings,
        private val callback: AppInfoDependencies
) {

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(RealtimeTagsRepository::class.java)

        private fun createRetrofit(repository: RealtimeTagsRepository): Retrofit {
            val sunConf = repository.settings.sunConf

            val gson = GsonBuilder().disableHtmlEscaping()
                    .registerTypeAdapterFactory(BundleTypeAdapterFactory())
                    .registerTypeAdapter(RTTags::class.java, RealtimeTagSerializer())
                    .create()

            // Prod and Qlf take their base URL from fixed StringTable entries, while Other carries
            // its own URL in the config object.
            val url = when (sunConf) {
                is SunConf.Prod -> {
                    StringTable.getText(0)
                }
                is SunConf.Qlf -> {
                    StringTable.getText(1)
                }
                is SunConf.Other -> {
                    sunConf.url
                }
            }

            val builder = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .baseUrl(url)

            // Starts from the session's client via newBuilder, so its existing OkHttp setup is
            // reused for this Retrofit.
            val okHttpClientBuilder = repository.callback.sessionInfo.getHttpClient().newBuilder() ?: OkHttpClient.Builder()
            builder.client(okHttpClientBuilder.build())

            return builder.build()
        }

        private fun createTagsApi(repository: RealtimeTagsRepository): AppWebService {
            return repository.retrofit.create(AppWebService::class.java)
        }
    }


    /**
     * Built on first access, so sunConf and the session client are read at the first upload, not
     * when the repository is constructed.
     */
    private val retrofit: Retrofit by lazy { createRetrofit(this) }

    /**
     * The first access also forces the retrofit delegate above, so the first upload builds both.
     */
    private val tagsApi: AppWebService by lazy { createTagsApi(this) }

    suspend fun uploadRealtimeTags(model: RTTagsWsModel): DataResult<ReportUsageResponse> {
        val identityId = callback.settingsStore.createDeviceIdentity(true).id
        val appId = callback.tagStore.createOs().name
        val profileId = callback.usageApi.createApplication().id

        // Only appId and profileId are checked, and a null in either returns a failure before any
        // network call. All three ids, including identityId, go into the BadParameterError for
        // diagnosis.
        if (appId == null || profileId == null) {
            return DataResult.Failure(DataError.AppError(
                    ApiError.BadParameterError(appId, profileId, identityId), null
            ))
        }

        // execute request on wsService ws service
        var result: DataResult<ReportUsageResponse>
        // The security token is read inside the lambda, so each upload uses whatever token the
        // callback holds at that moment. callForResult yields one of the three WsResult cases
        // matched below.
        val wsResult = callForResult({
            val securityToken = callback.securityToken
            tagsApi.reportTags(Credentials.basic(securityToken.applicationId(), securityToken.applicationKey()), appId, profileId, identityId, model)
        })

        when (wsResult) {
            is WsResult.Success -> {
                val data = wsResult.result.body()

                // A successful HTTP result with a null body is still treated as a failure,
                // reported as EmptyError.
                result = if (data != null) {
                    DataResult.Success(data)
                } else {
                    DataResult.Failure(DataError.WsError(ApiError.EmptyError("")))
                }
            }
            is WsResult.FailureWithResult -> {
                // Failures that still carry a result are logged under the http_error key. They
                // record the exception's simple class name and at most the first 300 characters of
                // its formatted stack, with realtime-tags upload triggering turned off on the
                // event.
                Analytics.tracker().onEvent(Event.newBuilder()
                    .type(settings.context.getString(R.string.sc_an_key_expl_bool_sdk_info_stat))
                    .key(settings.context.getString(R.string.sc_an_key_expl_bool_info_stat_realtime_tag_http_error))

                    .value(wsResult.error.exception?.javaClass?.simpleName)
                    .setTriggerRealtimeTagsUpload(false)
                    .addVerboseToKvStore("stack", Event.Builder.formatExceptionForInfoStat(wsResult.error.exception)?.take(300))
                    .setExplicitReport(true)
                    .build())

                result = DataResult.Failure(wsResult.error)
            }
            is WsResult.Failure -> {
                // Failures without a result use the same event shape but the result_error key, so
                // the two failure kinds can be told apart in Analytics.
                Analytics.tracker().onEvent(Event.newBuilder()
                        .type(settings.context.getString(R.string.sc_an_key_expl_bool_sdk_info_stat))
                        .key(settings.context.getString(R.string.sc_an_key_expl_bool_info_stat_realtime_tag_result_error))

                        .value(wsResult.error.exception?.javaClass?.simpleName)
                        .setTriggerRealtimeTagsUpload(false)
                        .addVerboseToKvStore("stack", Event.Builder.formatExceptionForInfoStat(wsResult.error.exception)?.take(300))
                        .setExplicitReport(true)
                        .build())
                result = DataResult.Failure(wsResult.error)
            }
        }
        // Every branch of the exhaustive when assigns result, so it is always set here.
        return result
    }

}
