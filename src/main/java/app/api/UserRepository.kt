/*
 * Calls three web services: heimdall for user profiles, sekai for rights and gaia for profiles. It
 * turns each Retrofit response into a DataResult. All three Retrofit instances share one lazily
 * built OkHttp client, and each service proxy is created on first use. Every public call goes
 * through executeWsCall, which runs the request via callForResult, maps success, error-response
 * and failure cases to DataResult values, and reports each outcome with its trace to the settings
 * store's repository before returning it.
 */
package app.api

import app.account2.ServiceError
import app.auth2.AuthenticationDataServiceConfig
import app.cache.service.ServiceNameResolver
import app.checkline.SettingsStore
import app.error.ServiceCallTrace
import app.error.callForResult
import app.profile.UserProfilesApi
import app.profiles.ProfilesApi
import app.rights.UserRightsApi
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.tv.authent.ws.model.AuthentErrorWsModel
import com.dalrera.android.tv.authent.ws.model.WsModel
import com.google.gson.Gson
import org.slf4j.LoggerFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Response
import retrofit2.Retrofit

class UserRepository(
    private val config: AuthenticationDataServiceConfig,
    private val callback: SettingsStore
) {
    /**
     * Built once on first access and shared by all three Retrofit instances, so the interceptor
     * and base client settings apply to every service.
     */
    private val okHttpClient = lazy { createOkHttpClient() }
    private fun getOkHttpClient() = okHttpClient.value
    
    /**
     * This name is used only for call traces; Retrofit is configured with config.heimdallEndpoint
     * directly. The same holds for the sekai and gaia names below.
     */
    val heimdallBaseUrl = ServiceNameResolver.buildServiceName("heimdall", config.heimdallEndpoint)
    private val heimdallRetrofit = lazy { createHeimdallRetrofit() }
    private fun getHeimdallRetrofit() = heimdallRetrofit.value
    private val heimdallService = lazy { createHeimdallService() }
    private fun getHeimdallService() = heimdallService.value

    val sekaiBaseUrl = ServiceNameResolver.buildServiceName("sekai", config.sekaiEndpoint)
    private val sekaiRetrofit = lazy { createSekaiRetrofit() }
    private fun getSekaiRetrofit() = sekaiRetrofit.value
    private val rightsService = lazy { createRightsService() }
    private fun getRightsService() = rightsService.value

    private val gaiaBaseUrl = ServiceNameResolver.buildServiceName("gaia", config.gaiaEndpoint)
    private val gaiaRetrofit = lazy { createGaiaRetrofit() }
    private fun getGaiaRetrofit() = gaiaRetrofit.value
    private val gaiaService = lazy { createGaiaService() }
    private fun getProfileService() = gaiaService.value

    /**
     * Starts from the client returned by openStream(false) and adds the User-Agent interceptor on
     * a derived builder, so the original client keeps its own interceptors.
     */
    private fun createOkHttpClient() = callback.openStream(false)
        .newBuilder()
        .addInterceptor(UserAgentInterceptor(config.wsUserAgent))
        .build()


    /**
     * Retrofit throws if the base URL path does not end in "/". Because this runs inside a lazy,
     * that error would surface on the first heimdall call.
     */
    private fun createHeimdallRetrofit() = Retrofit.Builder()
        .baseUrl(config.heimdallEndpoint)
        .client(getOkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private fun createHeimdallService() = getHeimdallRetrofit().create(UserProfilesApi::class.java)

    private fun createSekaiRetrofit() = Retrofit.Builder()
        .baseUrl(config.sekaiEndpoint)
        .client(getOkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private fun createRightsService() = getSekaiRetrofit().create(UserRightsApi::class.java)

    private fun createGaiaRetrofit() = Retrofit.Builder()
        .baseUrl(config.gaiaEndpoint)
        .client(getOkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private fun createGaiaService() = getGaiaRetrofit().create(ProfilesApi::class.java)

    /**
     * The block must return a retrofit2 Response, because the result is cast to one. A success
     * with a body becomes Success, unless the body is a WsModel that fails isValid. A null body or
     * an invalid model becomes an AppError with a message key.
     */
    private suspend fun executeWsCall(
        trace: ServiceCallTrace,
        block: suspend () -> Any?
    ): DataResult<*> {
        @Suppress("UNCHECKED_CAST")
        val result = callForResult({ block() as Response<Any?> }, trace)

        val dataResult = when (result) {
            is WsResult.Success<*> -> {
                val response = result.result as Response<*>
                val body = response.body()
                if (body == null) {
                    DataResult.Failure(
                        DataError.AppError(
                            ServiceError.MessageError("empty_body")
                        )
                    )
                } else {
                    // Valid check of body if has
                    if (body is WsModel && !body.isValid()) {
                        DataResult.Failure(
                            DataError.AppError(
                                ServiceError.MessageError("invalid")
                            )
                        )
                    } else {
                        DataResult.Success(body)
                    }
                }
            }
            is WsResult.FailureWithResult<*> -> {
                // This branch handles an error response. The error body is parsed as
                // AuthentErrorWsModel to build a DetailedError, and each missing field is replaced
                // by an empty string. If there is no error body, or parsing throws for any reason,
                // the generic error carried by the WsResult is used instead.
                val errorResponse = result.result as Response<*>
                // Try to parse error body from WS here
                errorResponse.errorBody()?.let { responseBody ->
                    try {
                        // charStream consumes the one-shot error body, so it can be read only
                        // once.
                        val model = Gson().fromJson(responseBody.charStream(), AuthentErrorWsModel::class.java)
                        DataResult.Failure(
                            DataError.WsError(
                                ServiceError.DetailedError(
                                    model.internalCode ?: "",
                                    model.userMessage ?: "",
                                    model.userCode ?: "",
                                    model.appExceptionId ?: ""
                                )
                            )
                        )
                    } catch (exception: Exception) {
                        DataResult.Failure(result.error)
                    }
                } ?: DataResult.Failure(result.error)
            }
            is WsResult.Failure -> {
                DataResult.Failure(result.error)
            }
        }

        // Every outcome is reported here, failures included, before the caller sees the result.
        callback.repository.onResult(
            report = trace,
            dataResult = dataResult
        )

        return dataResult
    }

    /**
     * A new map is built on each call. For example, a null or "" token gives only app and device,
     * while token "abc" adds token=abc as a third entry.
     */
    private fun buildQueryParams(
        config: AuthenticationDataServiceConfig,
        token: String?
    ): Map<String, String> {
        val queryParams = HashMap<String, String>()

        queryParams["app"] = config.appId
        queryParams["device"] = config.deviceId
        if (!token.isNullOrEmpty()) {
            queryParams["token"] = token
        }

        return queryParams
    }

    suspend fun getUserProfiles(token: String?): DataResult<*> {
        // The trace name joins the resolved service name with a fixed suffix for each endpoint.
        val trace = ServiceCallTrace("${heimdallBaseUrl}_user_profiles_v2")
        return executeWsCall(trace) {
            getHeimdallService().getUserProfiles(
                tokenOptions = buildQueryParams(config, token)
            )
        }
    }

    /**
     * checkStatus must return a non-null String here, or the as cast throws inside the block
     * passed to executeWsCall.
     */
    suspend fun fetchUsersRights(token: String?): DataResult<*> {
        val trace = ServiceCallTrace("${sekaiBaseUrl}_users_rights_v4")
        return executeWsCall(trace) {
            getRightsService().fetchRights(
                tokenOptions = buildQueryParams(config, token),
                mccmnc = callback.checkStatus() as String
            )
        }
    }

    suspend fun fetchProfiles(token: String?): DataResult<*> {
        val trace = ServiceCallTrace("${gaiaBaseUrl}_profiles_v2")
        return executeWsCall(trace) {
            getProfileService().fetchProfiles(
                tokenOptions = buildQueryParams(config, token)
            )
        }
    }

    companion object {

        private val logger = LoggerFactory.getLogger(UserRepository::class.java)
    }
}
