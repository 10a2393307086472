/*
 * Wraps three ASC web-service calls (password media lookup, password reset, login check) in
 * suspend functions that run on the IO dispatcher and return a DataResult. Each method builds a
 * ServiceCallTrace with a channel-specific label and the request's identifying values. It then
 * runs the Retrofit call through callForResult, maps the WsResult to a DataResult, and reports the
 * trace and result to authenticationCallback.source before returning. The Retrofit client and
 * service are built lazily on first use from the configured endpoint mode.
 */
package com.dalrera.android.services.authent.ws.asc

import androidx.annotation.StringRes
import app.auth.CasAuthContext
import app.auth.ChannelCategory
import app.auth.ContentSource
import app.config.UrlConfig
import app.error.callForResult
import app.error.ServiceCallTrace
import auth2.AuthentStrings
import auth3.AscError
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class AscWsProvider(
    private val authenticationConfig: CasAuthContext,
    private val authenticationCallback: ContentSource
) {

    companion object {

        private val LOGGER = LoggerFactory.getLogger(AscWsProvider::class.java)

        /**
         * Keys under which the login, the media and the ASC error message are recorded on the
         * ServiceCallTrace.
         */
        private const val KV_LOGIN = "login"
        private const val KV_MEDIA = "media"
        private const val KV_MESSAGE = "message"

        /**
         * HTTP status that, together with an error body that parses in the ASC error format, turns
         * a failure into AscErrorType.BAD_LOGIN; any other status with such a body becomes OTHER.
         */
        private const val LOGIN_NOT_FOUND_ERROR_CODE = 404
    }

    /**
     * Created on first access, which also triggers the retrofit initialisation below; declaring it
     * before retrofit works because lazy defers the lookup until then.
     */
    private val ascWebService: AscWebService by lazy {
        retrofit.create(AscWebService::class.java)
    }

    /**
     * Built once, on the first access of ascWebService, so the endpoint mode and connection read
     * here stay fixed for the life of this provider; later changes to the config do not switch the
     * base URL.
     */
    private val retrofit: Retrofit by lazy {

        // Pour OTHER, l'URL configurée est utilisée si elle est renseignée
        val baseUrl = when (authenticationConfig.casAuthConfig.ascEndPointMode) {
            // DEFAULT and RBP each map to a fixed base URL taken from UrlConfig, selected by the
            // argument.
            ChannelCategory.DEFAULT -> UrlConfig.getBaseUrl(6)
            ChannelCategory.RBP -> UrlConfig.getBaseUrl(7)
            ChannelCategory.OTHER -> {
                val url = authenticationConfig.otherEndPointUrl
                // A null or empty URL falls back to the same base URL as DEFAULT, so OTHER
                // never builds Retrofit with an empty base URL, which Retrofit rejects.
                if (url == null || url.length <= 0) {
                    UrlConfig.getBaseUrl(6)
                } else {
                    url
                }
            }
        }

        // Default Gson with no custom adapters, used only to convert response bodies; error bodies
        // are parsed with a separate Gson instance in each method.
        val gson: Gson = GsonBuilder().create()

        // Starting from the callback's client keeps its settings, such as interceptors and
        // timeouts, when one is supplied; otherwise a plain default client is used.
        val okHttpClientBuilder = authenticationCallback.connection?.newBuilder()
            ?: OkHttpClient.Builder()

        // Retrofit.Builder.baseUrl throws for a malformed URL, and that exception surfaces inside
        // the call lambda passed to callForResult, where ascWebService is first touched.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClientBuilder.build())
            .build()
    }

    /**
     * Builds an OkHttp basic-auth value with casHost as user name and appId as password. For
     * example, user "a" and password "b" give "Basic YTpi". It returns null if either value is
     * missing. The value is recomputed on every request, so config changes are picked up.
     */
    private fun createCasApplicationValue(): String? {

        val username = authenticationConfig.casAuthConfig.casHost
        val password = authenticationConfig.casAuthConfig.appId

        return if (username == null || password == null) {
            null
        } else {
            Credentials.basic(username, password)
        }
    }

    /**
     * Formats the given string resource with one channel argument to build the trace label. RBP
     * and OTHER insert their localized channel name, while DEFAULT inserts an empty string.
     */
    internal fun getKpiForAscEndMode(@StringRes stringResource: Int): String {
        return authenticationConfig.context.getString(
            stringResource,
            when (authenticationConfig.casAuthConfig.ascEndPointMode) {
                ChannelCategory.RBP -> authenticationConfig.context.getString(AuthentStrings.kpi_asc_channel_rbp)
                ChannelCategory.OTHER -> authenticationConfig.context.getString(AuthentStrings.kpi_asc_channel_other)
                ChannelCategory.DEFAULT -> ""
            }
        )
    }

    /**
     * Appelle le service ASC des médias de mot de passe pour un login.
     *
     * @param login le login à chercher
     * @param apiConsumer un consommateur identifiant le client de l'API
     *
     * @return la réponse du service ou l'erreur rencontrée
     */
    suspend fun passwordMedia(
        login: String,
        apiConsumer: String? = null
    ): DataResult<AscPasswordMediaResponseWsModel> = withContext(Dispatchers.IO) {

        // The login is recorded before the call, so it appears on the trace for every outcome,
        // including failures that carry no response.
        val trace = ServiceCallTrace(getKpiForAscEndMode(AuthentStrings.kpi_asc_password_media)).apply {
            putHeader(KV_LOGIN, login)
        }

        // run yields the value of the when below, so each branch must produce a DataResult; no
        // branch returns early, which keeps the onResult report after it reachable.
        val result: DataResult<AscPasswordMediaResponseWsModel> = run {

            // callForResult also receives the trace and returns one of three WsResult cases
            // handled below: Success, FailureWithResult (which exposes a response with a code and
            // an error body) and Failure (which carries only an error).
            val dataResult = callForResult(
                call = {
                    ascWebService.passwordMedia(
                        createCasApplicationValue(),
                        login,
                        apiConsumer
                    )
                },
                serviceCallTrace = trace
            )

            when (dataResult) {

                is WsResult.Success -> {
                    // A successful call whose body is null becomes an OTHER failure, so a Success
                    // from this method always carries a non-null model.
                    dataResult.result.body()
                        ?.run {
                            // Résultat trouvé
                            DataResult.Success(this)
                        } ?: run {
                        // Erreur inconnue
                        DataResult.Failure(
                            DataError.WsError(
                                AscError(
                                    AscErrorType.OTHER
                                )
                            )
                        )
                    }
                }

                is WsResult.FailureWithResult -> {
                    // Résultat en erreur
                    dataResult.result.errorBody()?.run {
                        // ResponseBody.string() consumes the body, so it can be read only once.
                        // Any exception from reading it, or from Gson on malformed JSON, falls
                        // back to the error already supplied by callForResult.
                        try {
                            val ascErrorResponseWsModel =
                                Gson().fromJson(this.string(), AscErrorResponseWsModel::class.java)
                            // Gson returns null for an empty body, which also falls back to
                            // dataResult.error.
                            if (ascErrorResponseWsModel != null) {
                                // Ok on connait le format de l'erreur
                                ascErrorResponseWsModel.ascErrorWsModel?.message?.let {
                                    // The server's message is stored only on the trace; the
                                    // returned AscError carries just the type and the server's
                                    // code.
                                    trace.putAttribute(KV_MESSAGE, it)
                                }
                                // For example, status 404 with a parseable body gives BAD_LOGIN
                                // with the server's code, and status 500 with the same body gives
                                // OTHER. A 404 whose body is not JSON never reaches this test and
                                // returns dataResult.error.
                                if (dataResult.result.code() == LOGIN_NOT_FOUND_ERROR_CODE) {
                                    DataResult.Failure(
                                        DataError.WsError(
                                            AscError(
                                                AscErrorType.BAD_LOGIN,
                                                ascErrorResponseWsModel.ascErrorWsModel?.code
                                            )
                                        )
                                    )
                                } else {
                                    DataResult.Failure(
                                        DataError.WsError(
                                            AscError(
                                                AscErrorType.OTHER,
                                                ascErrorResponseWsModel.ascErrorWsModel?.code
                                            )
                                        )
                                    )
                                }
                            } else {
                                // On ne connait pas ce format => erreur inconnue
                                DataResult.Failure(dataResult.error)
                            }
                        } catch (exception: Exception) {
                            // Erreur inconnue
                            DataResult.Failure(dataResult.error)
                        }

                    } ?: run {
                        // Erreur inconnue
                        DataResult.Failure(dataResult.error)
                    }
                }

                is WsResult.Failure -> {
                    // Erreur de l'appel
                    DataResult.Failure(dataResult.error)
                }
            }
        }

        // Every outcome, success or failure, is reported with its trace before being returned,
        // still on the IO dispatcher.
        authenticationCallback.source.onResult(trace, result)

        return@withContext result
    }

    /**
     * Permet d'effectuer une reinitialisation du mot de passe d'un utilisateur.
     *
     * @param reinitPasswordRequest modèle les informations de la requête
     * @param apiConsumer un consommateur identifiant le client de l'API
     *
     * @return si la réinitialisation s'est déroulée sans erreur
     */
    suspend fun reinitPassword(
        reinitPasswordRequest: ReinitPasswordRequest,
        apiConsumer: String? = null
    ): DataResult<Unit> = withContext(Dispatchers.IO) {

        // Both the login and the media are recorded before the call, so they appear on the trace
        // for every outcome.
        val trace = ServiceCallTrace(getKpiForAscEndMode(AuthentStrings.kpi_asc_reinit_password)).apply {
            putHeader(KV_LOGIN, reinitPasswordRequest.login)
            putHeader(KV_MEDIA, reinitPasswordRequest.media)
        }

        val result: DataResult<Unit> = run {

            val dataResult = callForResult(
                call = {
                    ascWebService.reinitPassword(
                        basicAuth = createCasApplicationValue(),
                        apiConsumer = apiConsumer,
                        reinitPasswordRequest = reinitPasswordRequest
                    )
                },
                serviceCallTrace = trace
            )

            // Any response body is ignored on success. Only the FailureWithResult mapping below,
            // which is identical to the one in passwordMedia, tells BAD_LOGIN on 404 apart from
            // OTHER.
            when (dataResult) {

                is WsResult.Success -> {
                    // Succès
                    DataResult.Success(Unit)
                }

                is WsResult.FailureWithResult -> {
                    // Résultat en erreur
                    dataResult.result.errorBody()?.run {
                        // Same parsing rules as in passwordMedia: a body that fails to read or
                        // parse, or that parses to null, yields dataResult.error unchanged.
                        try {
                            val ascErrorResponseWsModel =
                                Gson().fromJson(this.string(), AscErrorResponseWsModel::class.java)
                            if (ascErrorResponseWsModel != null) {
                                // Ok on connait le format de l'erreur
                                ascErrorResponseWsModel.ascErrorWsModel?.message?.let {
                                    trace.putAttribute(KV_MESSAGE, it)
                                }
                                if (dataResult.result.code() == LOGIN_NOT_FOUND_ERROR_CODE) {
                                    DataResult.Failure(
                                        DataError.WsError(
                                            AscError(
                                                AscErrorType.BAD_LOGIN,
                                                ascErrorResponseWsModel.ascErrorWsModel?.code
                                            )
                                        )
                                    )
                                } else {
                                    DataResult.Failure(
                                        DataError.WsError(
                                            AscError(
                                                AscErrorType.OTHER,
                                                ascErrorResponseWsModel.ascErrorWsModel?.code
                                            )
                                        )
                                    )
                                }
                            } else {
                                // On ne connait pas ce format => erreur inconnue
                                DataResult.Failure(dataResult.error)
                            }
                        } catch (exception: Exception) {
                            // Erreur inconnue
                            DataResult.Failure(dataResult.error)
                        }

                    } ?: run {
                        // Erreur inconnue
                        DataResult.Failure(dataResult.error)
                    }
                }

                is WsResult.Failure -> {
                    // Erreur de l'appel
                    DataResult.Failure(dataResult.error)
                }
            }
        }

        // Reported before returning, as in passwordMedia, so the callback sees failures as well as
        // successes.
        authenticationCallback.source.onResult(trace, result)

        return@withContext result
    }

    /**
     * Permet de vérifier un login auprès d'ASC.
     *
     * @param login le login à vérifier
     * @param apiConsumer un consommateur identifiant le client de l'API
     *
     * @return si la vérification s'est déroulée sans erreur
     */
    suspend fun verifyLogin(
        login: String,
        apiConsumer: String? = null
    ): DataResult<Unit> = withContext(Dispatchers.IO) {

        // Only the login is recorded; apiConsumer is sent to the service but is not added to the
        // trace.
        val trace = ServiceCallTrace(getKpiForAscEndMode(AuthentStrings.kpi_asc_verify_login)).apply {
            putHeader(KV_LOGIN, login)
        }

        val result: DataResult<Unit> = run {

            val dataResult = callForResult(
                call = {
                    ascWebService.verifyLogin(
                        basicAuth = createCasApplicationValue(),
                        login = login,
                        apiConsumer = apiConsumer
                    )
                },
                serviceCallTrace = trace
            )

            // Success only signals that the call succeeded, since the result carries no data. The
            // 404 rule below yields BAD_LOGIN, and every other parsed error yields OTHER.
            when (dataResult) {

                is WsResult.Success -> {
                    // Succès
                    DataResult.Success(Unit)
                }

                is WsResult.FailureWithResult -> {
                    // Résultat en erreur
                    dataResult.result.errorBody()?.run {
                        // Parsing and fallback follow the same steps as in the other two methods,
                        // so a change to the error mapping has to be made in all three.
                        try {
                            val ascErrorResponseWsModel =
                                Gson().fromJson(this.string(), AscErrorResponseWsModel::class.java)
                            if (ascErrorResponseWsModel != null) {
                                // Ok on connait le format de l'erreur
                                ascErrorResponseWsModel.ascErrorWsModel?.message?.let {
                                    trace.putAttribute(KV_MESSAGE, it)
                                }
                                if (dataResult.result.code() == LOGIN_NOT_FOUND_ERROR_CODE) {
                                    DataResult.Failure(
                                        DataError.WsError(
                                            AscError(
                                                AscErrorType.BAD_LOGIN,
                                                ascErrorResponseWsModel.ascErrorWsModel?.code
                                            )
                                        )
                                    )
                                } else {
                                    DataResult.Failure(
                                        DataError.WsError(
                                            AscError(
                                                AscErrorType.OTHER,
                                                ascErrorResponseWsModel.ascErrorWsModel?.code
                                            )
                                        )
                                    )
                                }
                            } else {
                                // On ne connait pas ce format => erreur inconnue
                                DataResult.Failure(dataResult.error)
                            }
                        } catch (exception: Exception) {
                            // Erreur inconnue
                            DataResult.Failure(dataResult.error)
                        }

                    } ?: run {
                        // Erreur inconnue
                        DataResult.Failure(dataResult.error)
                    }
                }

                is WsResult.Failure -> {
                    // Erreur de l'appel
                    DataResult.Failure(dataResult.error)
                }
            }
        }

        // Reported before returning, so the callback receives every verification outcome along
        // with its trace.
        authenticationCallback.source.onResult(trace, result)

        return@withContext result
    }
}
