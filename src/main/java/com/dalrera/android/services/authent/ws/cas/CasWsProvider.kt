/*
 * Obtains CAS tokens and user profiles over HTTP with Retrofit, choosing one of four lazily built
 * Retrofit clients by the configured environment number. createToken builds the auth header, the
 * secret and the version string from casVersion, calls CasWebService, and turns each call outcome
 * (success, HTTP error with a response, failure without one) into a DataResult carrying CasError
 * codes. fetchUserProfile takes the same client-selection path for the profile call. Both record a
 * ServiceCallTrace and pass it with the final result to the ContentSource's onResult before
 * returning, so that listener sees exactly what the caller receives.
 */
package com.dalrera.android.services.authent.ws.cas

import android.content.Context
import android.text.TextUtils
import app.auth.CasAuthConfig
import app.auth.ContentSource
import auth3.AuthSession
import auth3.CasError
import auth3.CasErrorCode
import authres.R
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.google.gson.Gson
import com.google.gson.JsonParseException
import app.config.UrlConfig
import java.util.Locale
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.error.ServiceCallTrace
import app.error.callForResult

class CasWsProvider(
    private val context: Context,
    private val casAuthConfig: CasAuthConfig,
    private val authenticationCallback: ContentSource
) {

    // the configured urls are read but the end points come from the static values
    private val casEndPoint: String by lazy {
        // Only the value of UrlConfig.getBaseUrl(2) becomes the base URL; reading loginUrl has no
        // effect on the result.
        casAuthConfig.loginUrl
        UrlConfig.getBaseUrl(2)
    }
    /**
     * Serves environments 1 and 2 through vipRetrofitInstance; casMailEndPoint serves environment
     * 3, casRbpEndPoint environment 4, and casEndPoint every other value.
     */
    private val casVipEndPoint: String by lazy {
        casAuthConfig.validateUrl
        UrlConfig.getBaseUrl(3)
    }
    private val casMailEndPoint: String by lazy {
        casAuthConfig.logoutUrl
        UrlConfig.getBaseUrl(4)
    }
    private val casRbpEndPoint: String by lazy {
        casAuthConfig.serviceUrl
        UrlConfig.getBaseUrl(5)
    }

    /**
     * Built on first use only. The OkHttpClient is derived from the ContentSource connection
     * through newBuilder().build() when one is available, or is a fresh default client otherwise.
     * The same rule applies to the three instances below.
     */
    private val vipRetrofitInstance: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(HtmlFallbackConverterFactory.create(GsonConverterFactory.create()))
            .baseUrl(casVipEndPoint)
            .client(authenticationCallback.getConnection()?.newBuilder()?.build()
                ?: OkHttpClient.Builder().build())
            .build()
    }

    private val retrofitInstance: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(HtmlFallbackConverterFactory.create(GsonConverterFactory.create()))
            .baseUrl(casEndPoint)
            .client(authenticationCallback.getConnection()?.newBuilder()?.build()
                ?: OkHttpClient.Builder().build())
            .build()
    }

    private val mailRetrofitInstance: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(HtmlFallbackConverterFactory.create(GsonConverterFactory.create()))
            .baseUrl(casMailEndPoint)
            .client(authenticationCallback.getConnection()?.newBuilder()?.build()
                ?: OkHttpClient.Builder().build())
            .build()
    }

    private val rbpRetrofitInstance: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(HtmlFallbackConverterFactory.create(GsonConverterFactory.create()))
            .baseUrl(casRbpEndPoint)
            .client(authenticationCallback.getConnection()?.newBuilder()?.build()
                ?: OkHttpClient.Builder().build())
            .build()
    }

    /**
     * Create the basic cas application value to use CAS webservices BASIC AUTH
     */
    private fun createCasApplicationValue(): String? {
        // Application credentials use casHost as the Basic user name and appId as the password.
        val casHost = casAuthConfig.casHost
        val appId = casAuthConfig.appId

        // if not present we can not consume webservices
        if (casHost == null || appId == null) {
            return null
        }

        // OkHttp encodes this as "Basic " followed by base64 of "casHost:appId".
        return Credentials.basic(casHost, appId)
    }

    /**
     * Create the cas basic auth credentials. Use login and password for encoding the value,
     * or the application credentials for version 3
     */
    internal fun createCasBasicAuth(login: String, pwd: String, casVersion: String): String? {
        // Exactly one of this header and createSecret carries the user's own login and password.
        // Versions 1, 2, 3.1 and 3.2 send them here, and version 3 sends the application
        // credentials instead. An unknown version such as "4" yields null.
        when (casVersion) {
            "1", "2", "3.1", "3.2" -> return Credentials.basic(login, pwd)
            "3" -> return createCasApplicationValue()
        }

        return null

    }

    /**
     * Create the secret depending on the WEB Service
     */
    internal fun createSecret(login: String, pwd: String, casVersion: String): String? {

        // Mirrors createCasBasicAuth. Version "3" puts the user's login and password in the
        // secret, "3.1" and "3.2" put the application credentials here, and "1", "2" or any
        // unknown version send no secret.
        when (casVersion) {
            "1", "2" -> return null
            "3" -> return Credentials.basic(login, pwd)
            "3.1", "3.2" -> return createCasApplicationValue()
        }

        return null
    }

    /**
     * Create the version name sent to the createToken WS
     */
    internal fun createWsVersion(casVersion: String): String {
        // Only 3.1 and 3.2 pass through unchanged. Any other value gets ".0" appended, so "2"
        // becomes "2.0" and "3" becomes "3.0".
        when (casVersion) {
            "3.1", "3.2" -> return casVersion
        }

        return "$casVersion.0"

    }

    /**
     * Create a generic token using CAS client infrastructure
     * @param login the user login
     * @param password the user password to use for authentication
     * @param fingerprint the fingerprint device registered with the account
     * @return the result of creating the token or the error associated with the call
     */
    suspend fun createToken(login: String, password: String, fingerprint: String?): DataResult<String> {

        // password must be present
        if (password.isEmpty()) {
            // Returned before any network call, so no trace is recorded and onResult is not
            // notified.
            return DataResult.Failure(DataError.AppError(CasError(CasErrorCode.BAD_PASSWORD)))
        }

        // cas environment
        val casEnvironment: Int = casAuthConfig.environment

        // cas version
        val casVersion = casAuthConfig.casVersion

        // retrofit instance of the cas environment
        val url =  resolveRetrofitInstance(casEnvironment)

        // The trace label depends on both the environment and the version, and the login is
        // attached as a header entry under KV_CAS_LOGIN.
        val trace = ServiceCallTrace(resolveTypeWs(casEnvironment, casVersion))
        trace.putHeader(KV_CAS_LOGIN, login)

        val call = callForResult({
            url.create(CasWebService::class.java).createToken(
                createCasBasicAuth(login, password, casVersion),
                createSecret(login, password, casVersion),
                fingerprint,
                if (casEnvironment == 2) true else null,
                createWsVersion(casVersion),
                86400L
            )
        }, trace)

        val dataResult = when (call) {
            is WsResult.Success -> {
                // A missing body, missing createToken object or missing token all fall through to
                // EMPTY_RESPONSE. Only a present but empty token string gives NO_VALID_DATA.
                call.result.body()?.createToken?.let { createTokenContent ->
                    createTokenContent.token?.let { token ->
                        if (!TextUtils.isEmpty(token)) {
                            DataResult.Success(token)
                        } else {
                            DataResult.Failure(
                                DataError.AppError(
                                    CasError(CasErrorCode.EVENT_VALUE_ERROR_NO_VALID_DATA)
                                )
                            )
                        }
                    }
                } ?: DataResult.Failure(
                    DataError.AppError(
                        CasError(CasErrorCode.EVENT_VALUE_ERROR_EMPTY_RESPONSE)
                    )
                )
            }

            is WsResult.FailureWithResult -> {

                // A 401 is reported as an invalid secret without looking at the error body.
                if (call.result.code() == 401) {
                    DataResult.Failure(
                        DataError.WsError(
                            CasError(
                                CasErrorCode.INVALID_CAS_SECRET
                            )
                        )
                    )
                } else {
                    // No HTTP success but returns a CasError
                    try {
                        // The error body can only be read once, and is read here as a
                        // CreateTokenResponse. If there is no error body, the original call.error
                        // is returned.
                        call.result.errorBody()?.let {
                            // Gson returns null for an empty body. The property access below then
                            // throws, and the catch turns that into NO_VALID_JSON.
                            val jsonError = Gson().fromJson<CreateTokenResponse>(
                                it.string(),
                                CreateTokenResponse::class.java
                            )

                            // A createToken object with a code becomes a server-defined CasError
                            // built from that code and message. Without a code, the original
                            // call.error is kept. Without a createToken object at all, the result
                            // is EMPTY_ERROR_BODY.
                            jsonError.createToken?.let { content ->
                                content.code?.let { code ->
                                    DataResult.Failure(
                                        DataError.WsError(
                                            CasError.create(
                                                code,
                                                content.message
                                            )
                                        )
                                    )
                                } ?: DataResult.Failure(call.error)
                            } ?: DataResult.Failure(
                                DataError.AppError(
                                    CasError(CasErrorCode.EVENT_VALUE_ERROR_EMPTY_ERROR_BODY)
                                )
                            )
                        } ?: DataResult.Failure(call.error)
                    } catch (ignored: Exception) {
                        // Any failure while reading or parsing the error body is reported as
                        // invalid JSON, carrying the call's original exception rather than the
                        // parsing exception.
                        DataResult.Failure(
                            DataError.WsError(
                                CasError(
                                    CasErrorCode.EVENT_VALUE_ERROR_NO_VALID_JSON
                                ), call.error.exception
                            )
                        )
                    }

                }
            }

            is WsResult.Failure -> {
                // Only F5Exception and JsonParseException are remapped to CAS codes. Any other
                // exception, or none, returns call.error unchanged.
                call.error.exception?.let { exception ->

                    when (exception) {
                        is F5Exception -> DataResult.Failure(DataError.WsError(CasError(CasErrorCode.F5_EXCEPTION), exception))
                        is JsonParseException -> DataResult.Failure(DataError.WsError(CasError(CasErrorCode.EVENT_VALUE_ERROR_NO_VALID_JSON), exception))
                        else -> DataResult.Failure(call.error)
                    }

                } ?: DataResult.Failure(call.error)
            }
        }

        // Every path after the password check reaches this notification, so the listener sees
        // successes and failures alike.
        authenticationCallback.source.onResult(trace, dataResult)
        return dataResult
    }

    private fun resolveRetrofitInstance(casEnvironment: Int): Retrofit {
        // Example: environment 2 selects vipRetrofitInstance, while 0 or 7 fall back to
        // retrofitInstance on base URL index 2.
        val retrofitInstance = when (casEnvironment) {
            1, 2 -> vipRetrofitInstance
            3 -> mailRetrofitInstance
            4 -> rbpRetrofitInstance
            else -> retrofitInstance
        }

        return retrofitInstance
    }

    private fun resolveTypeWs(casEnvironment: Int, casVersion: String): String {
        val typeWs = when (casEnvironment) {
            // Locale.US keeps the formatted label independent of the device locale. The
            // environment grouping matches resolveRetrofitInstance, so the label names the same
            // service family as the client used.
            1, 2 -> String.format(Locale.US, context.getString(R.string.cas_ws_url_vip), casVersion)
            3 -> String.format(Locale.US, context.getString(R.string.cas_ws_url_mail), casVersion)
            4 -> String.format(Locale.US, context.getString(R.string.cas_ws_url_rbp), casVersion)
            else -> String.format(Locale.US, context.getString(R.string.cas_ws_url_default), casVersion)
        }

        return typeWs
    }

    internal suspend fun fetchUserProfile(token: String): DataResult<AuthSession> {

        // wsVersion holds the Retrofit client for the configured environment, chosen by the same
        // mapping as in createToken.
        val wsVersion = resolveRetrofitInstance(casAuthConfig.environment)
        // Unlike createToken, the trace label here is a fixed string that does not depend on the
        // CAS version.
        val trace = ServiceCallTrace(context.getString(R.string.cas_ws_url_user_profile))

        val call = callForResult({
            wsVersion.create(CasWebService::class.java).fetchUserProfile(token)
        }, trace)

        val dataResult = when (call) {
            is WsResult.Success -> {
                // Success requires both a body and its ficheAccountManagerAndroid entry. Either
                // one missing gives EMPTY_RESPONSE, and otherwise the entry is converted with
                // toUpsLightContent.
                call.result.body()?.let { body ->
                    body.ficheAccountManagerAndroid?.let { fiche ->
                        DataResult.Success(fiche.toUpsLightContent())
                    } ?: DataResult.Failure(DataError.AppError(CasError(CasErrorCode.EVENT_VALUE_ERROR_EMPTY_RESPONSE)))
                } ?: DataResult.Failure(DataError.AppError(CasError(CasErrorCode.EVENT_VALUE_ERROR_EMPTY_RESPONSE)))
            }
            is WsResult.FailureWithResult -> DataResult.Failure(call.error)
            is WsResult.Failure -> {
                // HTTP errors above are passed through without parsing the error body. Among
                // exceptions, only JsonParseException is remapped here.
                if (call.error.exception is JsonParseException) {
                    DataResult.Failure(DataError.WsError(CasError(CasErrorCode.EVENT_VALUE_ERROR_NO_VALID_JSON), call.error.exception))
                } else {
                    DataResult.Failure(call.error)
                }
            }
        }

        // As in createToken, the listener is notified with the trace and the exact result before
        // returning.
        authenticationCallback.source.onResult(trace, dataResult)
        return dataResult
    }

    companion object {

        private val LOGGER = LoggerFactory.getLogger(CasWsProvider::class.java)

        /**
         * Key under which createToken records the user's login in the call trace.
         */
        private const val KV_CAS_LOGIN = "login"
    }
}
