/*
 * Sends initialize and event requests to the in-app messaging service and turns the replies into
 * DataResult values. Network objects are built lazily in a chain: the first request builds the
 * OkHttpClient taken from the callback, then Retrofit with a base URL chosen by sunConf, then the
 * endpoint name from that URL's host, then the API proxy. Each request reads application, device
 * and OS fresh from ServicesRepositoryInjector, adds Basic credentials from the security token,
 * and runs through callForResult with a ServiceCallTrace. Both methods map the outcome in the same
 * way and report it to the callback's analytics before returning.
 */
package renlatia

import app.error.callForResult
import app.error.ServiceCallTrace
import app.welbevia.convert.eventToParam
import app.welbevia.convert.toDisplaysModels
import display.DisplayRecord
import app.welbevia.source.InAppDataSource
import app.strings.StringTable
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.SunConf
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.services.core.internal.data.Application
import com.dalrera.android.services.core.internal.data.Device
import com.dalrera.android.services.core.internal.data.Os
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.dalrera.android.services.welbevia.ws.model.InitializeContextWsModel
import com.dalrera.android.services.welbevia.ws.model.InitializeRequestWsModel
import com.dalrera.android.services.welbevia.ws.model.InitializeResponseWsModel
import com.dalrera.android.services.welbevia.ws.model.OnEventContextWsModel
import com.dalrera.android.services.welbevia.ws.model.OnEventRequestWsModel
import com.dalrera.android.services.welbevia.ws.model.OnEventResponseWsModel
import com.dalrera.android.services.welbevia.ws.model.SunErrorWsModel
import com.google.gson.Gson
import org.slf4j.LoggerFactory
import retrofit2.converter.gson.GsonConverterFactory
import inapp.EventType
import inapp.WelbeViaError
import okhttp3.Credentials
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal class InAppMessageRepository(
    private val sunConf: SunConf,
    private val callback: InAppDataSource
) {

    companion object {

        private val LOG = LoggerFactory.getLogger(InAppMessageRepository::class.java)

        /**
         * A host containing "qlf-" anywhere gives "sun_qlf", and any other host gives "sun"; the
         * name prefixes trace names such as "sun_qlf_iam_initialize_v1".
         */
        fun buildEndPointName(
            endPoint: String
        ): String {
            return "sun${if (endPoint.contains(other = "qlf-")) "_qlf" else ""}"
        }
    }

    /**
     * Resolved only when retrofit is first built, so the callback is asked for a client once per
     * repository.
     */
    private val okHttpClient: OkHttpClient by lazy {
        createOkHttpClient()
    }

    private val retrofit: Retrofit by lazy {
        createRetrofit()
    }

    /**
     * Reading endPoint forces retrofit, and with it okHttpClient, to be built, because the name is
     * taken from the base URL host.
     */
    private val endPoint: String by lazy {
        createEndPoint()
    }

    private val inAppApi: InAppMessageApi by lazy {
        createInAppApi()
    }

    /**
     * These are getters rather than stored values, so each access calls the injector again and
     * every request body gets current values.
     */
    private val application: Application
        get() {
            return ServicesRepositoryInjector.getInstance().fileStore.buildApplication(false)
        }

    private val device: Device
        get() {
            return ServicesRepositoryInjector.getInstance().tokenManager.createDeviceWithName(false)
        }

    private val os: Os
        get() {
            return ServicesRepositoryInjector.getInstance().deviceInfoProvider.createOs()
        }

    private fun InAppMessageRepository.createOkHttpClient(): OkHttpClient {
        return callback.getOkHttpClient()
    }

    private fun InAppMessageRepository.createRetrofit(): Retrofit {
        // The when has no else branch, so SunConf must offer exactly these three cases; Other
        // supplies its own URL, and Retrofit's baseUrl throws IllegalArgumentException on a
        // malformed URL.
        val baseUrl: String = when (sunConf) {
            is SunConf.Prod -> StringTable.getText(0)
            is SunConf.Qlf -> StringTable.getText(1)
            is SunConf.Other -> sunConf.url
        }

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun InAppMessageRepository.createEndPoint(): String {
        // Inside run, this is the host string, which is passed on as endPoint.
        return retrofit.baseUrl().host.run {
            buildEndPointName(endPoint = this)
        }
    }

    private fun InAppMessageRepository.createInAppApi(): InAppMessageApi {
        return retrofit.create(InAppMessageApi::class.java)
    }

    suspend fun initialize(
        appName: String,
        appVersion: String,
        launch: Int,
        displays: List<DisplayRecord>
    ): DataResult<InitializeResponseWsModel> {

        var dataResult: DataResult<InitializeResponseWsModel>

        // On the first request, this read of endPoint triggers the whole lazy chain of client,
        // Retrofit and host name.
        val ws = ServiceCallTrace(serviceName = "${endPoint}_iam_initialize_v1")
        ws.putHeader("launch", launch.toString())

        val securityToken = ServicesRepositoryInjector.getInstance().securityToken

        // Produces a "Basic " header from the id and key, recomputed on every call so that current
        // token values are used.
        val basicAuth = Credentials.basic(
            username = securityToken.applicationId(),
            password = securityToken.applicationKey()
        )

        val body = InitializeRequestWsModel(
            application = application,
            device = device,
            os = os,
            context = InitializeContextWsModel(
                identity = callback.getUserId(),
                line = callback.getSessionId(),
                launch = launch,
                displays = displays.toDisplaysModels()
            )
        )

        // The request is passed as a lambda so callForResult runs it itself, records it under ws
        // and wraps the outcome as a WsResult.
        val result = callForResult(
            call = { inAppApi.initialize(basicAuth, body) },
            serviceCallTrace = ws
        )

        dataResult = when (result) {
            is WsResult.Success -> {
                // A successful status with a null body, such as 204, becomes a Failure with
                // message "empty_body" rather than a Success.
                result.result.body()?.let {
                    DataResult.Success(it)
                } ?: run {
                    DataResult.Failure(DataError.WsError(WelbeViaError(message = "empty_body")))
                }
            }

            is WsResult.FailureWithResult -> {
                // errorBody().string() consumes the body, so it can be read only once; Gson
                // returns null for empty text, which leaves message and code null, and any parse
                // exception falls back to result.error.
                result.result.errorBody()?.let {
                    try {
                        val sunError = Gson().fromJson(it.string(), SunErrorWsModel::class.java)
                        DataResult.Failure(DataError.WsError(WelbeViaError(sunError?.message, sunError?.code)))
                    } catch (e: Exception) {
                        DataResult.Failure(result.error)
                    }
                } ?: run {
                    // With no error body, the error that callForResult attached is used as it is.
                    DataResult.Failure(result.error)
                }
            }

            is WsResult.Failure -> {
                DataResult.Failure(result.error)
            }
        }

        // Analytics receives every outcome, success or failure, together with the trace that named
        // the call.
        callback.getAnalytics().onResult(ws, dataResult)

        return dataResult
    }



    suspend fun onEvent(
        eventType: EventType,
        eventParam: String,
        launch: Int,
        displays: List<DisplayRecord>,
        extras: Map<String, Any>?
    ): DataResult<OnEventResponseWsModel> {

        // The converted event string is used twice: as the trace's "event" header and as the
        // body's event field.
        val parameter: String = eventToParam(eventType, eventParam)

        val securityToken = ServicesRepositoryInjector.getInstance().securityToken

        val basicAuth = Credentials.basic(
            username = securityToken.applicationId(),
            password = securityToken.applicationKey()
        )

        val ws = ServiceCallTrace(serviceName = "${endPoint}_iam_on_event_v1")
        ws.putHeader("event", parameter)
        ws.putHeader("launch", launch.toString())

        val body = OnEventRequestWsModel(
            application = application,
            device = device,
            os = os,
            context = OnEventContextWsModel(
                identity = callback.getUserId(),
                line = callback.getSessionId(),
                event = parameter,
                launch = launch,
                displays = displays.toDisplaysModels(),
                parameters = extras?.mapValues { it.value.toString() } ?: mapOf()
            )
        )

        val result = callForResult(
            call =  { inAppApi.onEvent(basicAuth, body) },
            serviceCallTrace = ws
        )

        // Maps the outcome with the same rules as initialize: empty body, parsed error body, then
        // fallback error.
        var dataResult = when (result) {

            is WsResult.Success -> {
                result.result.body()?.let {
                    DataResult.Success(it)
                } ?: run {
                    DataResult.Failure(DataError.WsError(WelbeViaError(message = "empty_body")))
                }
            }

            is WsResult.FailureWithResult -> {
                result.result.errorBody()?.let {
                    try {
                        val sunError = Gson().fromJson(it.string(), SunErrorWsModel::class.java)
                        DataResult.Failure(DataError.WsError(WelbeViaError(sunError?.message, sunError?.code)))
                    } catch (e: Exception) {
                        DataResult.Failure(result.error)
                    }
                } ?: run {
                    DataResult.Failure(result.error)
                }
            }

            is WsResult.Failure -> {
                DataResult.Failure(result.error)
            }
        }

        // Reported before returning, so analytics also sees failures the caller may ignore.
        callback.getAnalytics().onResult(ws, dataResult)

        return dataResult
    }
}
