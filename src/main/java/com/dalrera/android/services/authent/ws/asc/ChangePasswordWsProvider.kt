/*
 * Wraps two password web service calls, changing a password and fetching the password rules text,
 * and turns their transport results into DataResult values. Both calls share one lazily built
 * Retrofit client whose base URL, like the KPI trace name, is chosen from the configured endpoint
 * mode. Each call opens a ServiceCallTrace and runs its request through callForResult. It then
 * maps success, HTTP failure with an error body, and other failure to a DataResult, and hands the
 * trace and final result to the content source before returning.
 */
package com.dalrera.android.services.authent.ws.asc

import app.auth.CasAuthContext
import app.auth.ChannelCategory
import app.auth.ContentSource
import app.config.UrlConfig
import app.error.callForResult
import app.error.ServiceCallTrace
import app.res.R
import auth3.ChangePasswordError
import auth3.PasswordError
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class ChangePasswordWsProvider(private val authenticationConfig: CasAuthContext, private val authenticationCallback: ContentSource) {

    companion object {

        private val LOGGER = LoggerFactory.getLogger(ChangePasswordWsProvider::class.java)

        /**
         * Codes the server may put in the error body's code field; changePassword maps each one to
         * its own PasswordError and any other code to OTHER.
         */
        private const val NEW_PASSWORD_MUST_BE_DIFFERENT_ERROR_CODE = "NOUVEAU_MOT_DE_PASSE_DIFFERENT_AUX_DERNIERS_MOTS_DE_PASSE"
        private const val NEW_PASSWORD_LENGTH_ERROR_CODE = "TAILLE_MOT_DE_PASSE_INCORRECT"
        private const val PREVIOUS_PASSWORD_INCORRECT_ERROR_CODE = "ANCIEN_MOT_DE_PASSE_INCORRECT"
        private const val NEW_PASSWORD_DIGITAL_CHARACTERS_COUNT_ERROR_CODE = "NOMBRE_CARACTERES_NUMERIQUES_INCORRECT"
        private const val NEW_PASSWORD_UPPERCASE_LOWERCASE_CHARACTERS_COUNT_ERROR_CODE = "NOMBRE_CARACTERES_MAJISCULE_OU_MINUSCULE_INCORRECT"
        private const val NEW_PASSWORD_MANDATORY_ERROR_CODE = "NOUVEAU_MOT_DE_PASSE_OBLIGATOIRE"
        private const val PREVIOUS_PASSWORD_MANDATORY_ERROR_CODE = "ANCIEN_MOT_DE_PASSE_OBLIGATOIRE"

    }

    /**
     * Built on first access, so the base URL chosen from the endpoint mode at that moment stays
     * fixed for this instance. When the content source exposes a connection, newBuilder starts
     * from that client's setup; otherwise a plain OkHttpClient is used.
     */
    private val selfcareWebservicesRetrofit by lazy {

        val baseUrl = selfcareWsConfig()

        val builder = authenticationCallback.connection?.newBuilder() ?: OkHttpClient.Builder()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(builder.build())
            .build()
        return@lazy retrofit

    }

    // The OTHER channel may override the base URL; an empty override falls back to the default one
    private fun selfcareWsConfig() : String {

        // There is no else branch, so this compiles only while these branches cover every
        // ChannelCategory; a new category needs a branch here and in getKpiForAscEndMode.
        return when(authenticationConfig.casAuthConfig.ascEndPointMode) {
            ChannelCategory.OTHER -> { authenticationConfig.otherEndPointUrl.takeIf { !it.isNullOrEmpty() } ?: UrlConfig.getBaseUrl(6) }
            ChannelCategory.DEFAULT -> UrlConfig.getBaseUrl(6)
            ChannelCategory.RBP -> UrlConfig.getBaseUrl(7)
        }

    }

    /**
     * Builds an HTTP Basic credential with casHost as user name and appId as password; if either
     * is null the result is null, and getPasswordRules passes that null on.
     */
    private fun createCasApplicationValue() : String? {

        val username = authenticationConfig.casAuthConfig.casHost
        val password = authenticationConfig.casAuthConfig.appId

        return if (username != null && password != null) {
            Credentials.basic(username, password)
        } else {
            null
        }

    }

    // Formats the KPI name with a suffix depending on the channel category
    private fun getKpiForAscEndMode(stringResource: Int) : String {

        val context = authenticationConfig.context

        // DEFAULT supplies an empty suffix to the format string, while OTHER and RBP each supply
        // their own string resource.
        val suffix = when(authenticationConfig.casAuthConfig.ascEndPointMode) {
            ChannelCategory.OTHER -> authenticationConfig.context.getString(R.string.kpi_asc_channel_other)
            ChannelCategory.DEFAULT -> ""
            ChannelCategory.RBP -> authenticationConfig.context.getString(R.string.kpi_asc_channel_rbp)
        }

        return context.getString(stringResource,suffix)

    }

    /**
     * Returns Success(Unit) only when the call succeeds. Every other outcome is a Failure, holding
     * either the transport error from wsResult or a WsError whose ChangePasswordError is built
     * from the server's code.
     */
    suspend fun changePassword(casToken: String, login: String, oldPassword: String, newPassword: String, apiConsumer: String? = null): DataResult<Unit> {

        val trace = ServiceCallTrace(getKpiForAscEndMode(R.string.kpi_change_password))
        trace.putAttribute("login", login)

        // The service proxy is created inside the block, so the lazy Retrofit client is first
        // built when callForResult runs it.
        val wsResult = callForResult({
            val ascService = selfcareWebservicesRetrofit.create(AscWebService::class.java)
            val request = ChangePasswordRequest(oldPassword, newPassword)
            ascService.changePassword(casToken, request, apiConsumer)
        }, trace)

        // The also block after this when reports every outcome, success or failure, to the source
        // listener together with the trace.
        return when (wsResult) {
            is WsResult.Success -> DataResult.Success(Unit)
            is WsResult.FailureWithResult -> {
                // A missing error body falls through the elvis below to the transport error. So do
                // a parsed model, nested error or code that is null, and any exception while
                // reading or parsing.
                wsResult.result.errorBody()?.let {
                    try {
                        val gson = Gson()
                        val errorWsModel = gson.fromJson(it.string(), AscErrorResponseWsModel::class.java)
                        val errorCode = errorWsModel?.ascErrorWsModel?.code

                        when {
                            errorWsModel == null
                                    || errorWsModel.ascErrorWsModel == null
                                    || errorCode == null -> DataResult.Failure(wsResult.error)
                            else -> {
                                // Example: the code PREVIOUS_PASSWORD_INCORRECT_ERROR_CODE gives
                                // WsError(ChangePasswordError(PREVIOUS_PASSWORD_INCORRECT, that
                                // code)); an unlisted code gives OTHER but still keeps the raw
                                // code.
                                when (errorCode) {
                                    NEW_PASSWORD_MUST_BE_DIFFERENT_ERROR_CODE -> {
                                        DataResult.Failure(DataError.WsError(ChangePasswordError(PasswordError.NEW_PASSWORD_MUST_BE_DIFFERENT, errorCode)))
                                    }
                                    NEW_PASSWORD_LENGTH_ERROR_CODE -> {
                                        DataResult.Failure(DataError.WsError(ChangePasswordError(PasswordError.NEW_PASSWORD_LENGTH, errorCode)))
                                    }
                                    PREVIOUS_PASSWORD_INCORRECT_ERROR_CODE -> {
                                        DataResult.Failure(DataError.WsError(ChangePasswordError(PasswordError.PREVIOUS_PASSWORD_INCORRECT, errorCode)))
                                    }
                                    NEW_PASSWORD_DIGITAL_CHARACTERS_COUNT_ERROR_CODE -> {
                                        DataResult.Failure(DataError.WsError(ChangePasswordError(PasswordError.NEW_PASSWORD_DIGITAL_CHARACTERS_COUNT, errorCode)))
                                    }
                                    PREVIOUS_PASSWORD_MANDATORY_ERROR_CODE -> {
                                        DataResult.Failure(DataError.WsError(ChangePasswordError(PasswordError.PREVIOUS_PASSWORD_MANDATORY, errorCode)))
                                    }
                                    NEW_PASSWORD_MANDATORY_ERROR_CODE -> {
                                        DataResult.Failure(DataError.WsError(ChangePasswordError(PasswordError.NEW_PASSWORD_MANDATORY, errorCode)))
                                    }
                                    NEW_PASSWORD_UPPERCASE_LOWERCASE_CHARACTERS_COUNT_ERROR_CODE -> {
                                        DataResult.Failure(DataError.WsError(ChangePasswordError(PasswordError.NEW_PASSWORD_UPPERCASE_LOWERCASE_CHARACTERS_COUNT, errorCode)))
                                    }
                                    else -> {
                                        DataResult.Failure(DataError.WsError(ChangePasswordError(PasswordError.OTHER, errorCode)))
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        DataResult.Failure(wsResult.error)
                    }
                } ?: DataResult.Failure(wsResult.error)
            }
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }.also { finalResult ->
            authenticationCallback.source.onResult(trace, finalResult)
        }

    }

    /**
     * On success returns the message of the rule whose code matches the constant below; otherwise
     * it returns a Failure, which is reported to the source listener like changePassword's.
     */
    suspend fun getPasswordRules(casToken: String, apiConsumer: String? = null):  DataResult<String>{

        val trace = ServiceCallTrace(getKpiForAscEndMode(R.string.kpi_get_password_rules))

        val wsResult = callForResult({
            val ascService = selfcareWebservicesRetrofit.create(AscWebService::class.java)
            // Computed per call from the current config and may be null.
            val appCasKey = createCasApplicationValue()
            ascService.getPasswordRules(appCasKey, casToken, apiConsumer)
        }, trace)

        return when (wsResult) {
            is WsResult.Success -> {
                // Only the first matching rule counts, and a null message yields Success(""). If
                // the body, response, rules or a match is missing, the failure carries the first
                // rule's code: with rules [A, B] and no match it is A's code, and with no rules it
                // is null.
                wsResult.result.body()?.response?.rules?.find { it?.code == "REGLES_MOT_DE_PASSE" }?.let {
                    DataResult.Success(it.message ?: "")
                } ?: DataResult.Failure(
                    DataError.WsError(ChangePasswordError(
                        ascErrorType = PasswordError.OTHER,
                        ascErrorCode = wsResult.result.body()?.response?.rules?.firstOrNull()?.code
                    ))
                )
            }
            is WsResult.FailureWithResult -> {
                try {
                    // Unlike changePassword, every parsed code here maps to PasswordError.OTHER.
                    // If Gson returns null, reading ascErrorWsModel throws, and the catch turns
                    // that into the transport error, as it does for any read or parse failure.
                    wsResult.result.errorBody()?.let { errorBody ->
                        val error = Gson().fromJson(errorBody.string(), AscErrorResponseWsModel::class.java)
                        DataResult.Failure(
                            DataError.WsError(ChangePasswordError(
                                ascErrorType = PasswordError.OTHER,
                                ascErrorCode = error.ascErrorWsModel?.code
                            ))
                        )
                    } ?: DataResult.Failure(wsResult.error)
                }
                catch (exception : Exception){
                    DataResult.Failure(wsResult.error)
                }
            }
            is WsResult.Failure -> DataResult.Failure(wsResult.error)
        }.also { finalResult ->
            authenticationCallback.source.onResult(trace, finalResult)
        }

    }
}
