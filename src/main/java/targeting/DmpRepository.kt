/*
 * Sends and fetches targeting data over HTTP against two endpoints from OneplusXConfig.
 * fetchProfile reads a profile through the lazily built api, and sendNativeEvent posts an event
 * model through apiService. Both share one OkHttp client and pass their Retrofit call to
 * executeWithResult. executeWithResult turns the Response into a DataResult and hands every
 * outcome, success or failure, to callback.consentData.onResult before returning it.
 * sendNativeEvent builds its model from ConsentManager values, config fields and a salted hash of
 * the user id.
 */
package targeting

import app.analytics2.AnalyticsEvent
import app.analytics2.ApiError
import app.error.callForResult
import app.error.ServiceCallTrace
import app.media.AnalyticsLogger
import app.evvera.OneplusXConfig
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.WsResult
import com.beltenia.rmcbfmplay.core.dataservice.oneplusx.ws.model.EventForNextDMPWsModel
import com.beltenia.rmcbfmplay.core.dataservice.oneplusx.ws.model.ProfileApiResponseWsModel
import consent.ConsentManager
import org.slf4j.LoggerFactory
import crypto.Salts
import retrofit2.Response
import retrofit2.Retrofit
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DmpRepository(private val config: OneplusXConfig, private val callback: ConsentManager ) {

    companion object {
        private val logger = LoggerFactory.getLogger(DmpRepository::class.java)
    }

    private val client by lazy{
        // Both Retrofit instances share this client, so the builder returned by
        // scheduleUpdate(false, 3L) configures both endpoints.
        callback.scheduleUpdate(false, 3L).getOkHttpBuilder().build()
    }

    private val retrofit by lazy{

        Retrofit.Builder()
            .baseUrl(config.endPointOneplusXApiProfile)
            .client(client)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build()
    }

    private val api: TargetingApi by lazy {
        retrofit.create(TargetingApi::class.java)
    }

    /**
     * Unlike api, this instance is built eagerly during construction. That forces the lazy client
     * then, so scheduleUpdate runs when the repository is created even if no event is ever sent.
     */
    private val retrofitBase = Retrofit.Builder()
        .baseUrl(config.endPointOneplusXPostToDmp)

        .client(client)
        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        .build()

    private val apiService: TargetingApi = retrofitBase.create(TargetingApi::class.java)


    // Salted SHA-256 of the lower-cased input, as a hex string.
    private fun hashString(input: String): String?{
        // Lower-casing first makes "Bob" and "bob" produce the same hash.
        val lowercaseInput = input.lowercase()
        val bytes = lowercaseInput.toByteArray()
        try{
            val digest = MessageDigest.getInstance("SHA-256")
            val keyBytes = Salts.instance.create(7).toByteArray()
            // The salt goes in before the input, so the digest covers the salt bytes followed by
            // the input bytes; swapping this order changes every hash.
            digest.update(keyBytes)
            val hashBytes = digest.digest(bytes)
            var hash = ""
            for (byte in hashBytes)
                // %02x always writes two hex digits per byte, with a leading zero (0x0a becomes
                // "0a"), so the 32-byte digest yields 64 characters.
                hash += "%02x".format(byte)
            return hash
        }catch(e: NoSuchAlgorithmException){
            return null
        }
    }


    suspend fun fetchProfile(myBaseUrl: String): DataResult<ProfileApiResponseWsModel> {

        return executeWithResult<ProfileApiResponseWsModel>(
            ServiceCallTrace("oneplusx_profileapi_${config.versionApiProfile}"),
            { api.fetchTargeting(config.versionApiProfile, myBaseUrl, callback.vendors(), callback.acceptAll()) },
            ProfileApiResponseWsModel())
    }

    suspend fun sendNativeEvent(userId: String,event: AnalyticsEvent): DataResult<Unit> {

        val myGaid = callback.purposes()

        val trace = "oneplusx_native_event_${config.versionPostToDmp}"
        // An all-zero advertising id means it could not be read.
        if(myGaid == "00000000-0000-0000-0000-000000000000"){
            // This branch returns before any request, so executeWithResult and onResult are never
            // reached for it; only the ignored_ event is logged.
            AnalyticsLogger.logEvent("ignored_$trace", "gaid_error")
            return DataResult.Failure(DataError.AppError(ApiError("GAID error")))
        }
        val myDeviceId = "aaid:${myGaid}"
        val myPackageName = config.packageName
        val myAppVersion =  config.appVersion
        val myEventType = event.eventType
        val myVendors = callback.vendors()
        val myAcceptAll = callback.acceptAll()
        val myLoggedInId = "login-RBP:".plus(hashString(userId))


        // The arguments are positional, so their order must match the EventForNextDMPWsModel
        // constructor; a null gender gives a null label.
        val model = EventForNextDMPWsModel(
                myDeviceId,
                myPackageName,
                myAppVersion,
                myEventType,
                myVendors,
                myAcceptAll,
                myLoggedInId,
                event.itemUri,
                event.dateOfBirth,
                event.gender?.label,
                event.zipCode,
                event.keywords,
                event.theme,
                event.nature,
                event.show,
                event.episode)


        return executeWithResult<Unit>(
            ServiceCallTrace(trace),
            { apiService.sendNativeEvent(config.versionPostToDmp, model) },
            Unit)
    }

    // Runs the call, maps it to a DataResult (204 without body yields defaultValue) and reports it.
    private suspend fun <T : Any> executeWithResult(
        trace: ServiceCallTrace,
        block: suspend () -> Response<T>,
        defaultValue: T
    ): DataResult<T> {

        val dataResult = when (val result = callForResult(block, trace)) {

            is WsResult.Success -> {
                val body = result.result.body()
                // The body is checked before the code: a response with a body succeeds, a 204
                // without body succeeds with defaultValue, and any other empty body becomes an
                // empty_body WsError.
                when {
                    body != null -> {
                        DataResult.Success(body)
                    }

                    result.result.code() == 204 -> {
                        DataResult.Success(defaultValue)
                    }

                    else -> {
                        DataResult.Failure(
                            DataError.WsError(ApiError("empty_body"))
                        )
                    }
                }
            }

            is WsResult.FailureWithResult ->
                DataResult.Failure(result.error)

            is WsResult.Failure ->
                DataResult.Failure(result.error)
        }
        // Runs for every branch, failures included, before the result reaches the caller.
        callback.consentData.onResult(trace,dataResult)
        return dataResult
    }
}
