/*
 * Loads and submits a user's privacy consents over HTTP, turning each call into a DataResult and
 * reporting it to the callback's tracker. Both public suspend calls first check that the session
 * identifier and the token from callback.userId are non-empty, then run the Retrofit call through
 * requestData. requestData maps a body, an error body, a content-type mismatch or a thrown
 * exception to a DataResult. Retrofit and the PrivacyService proxy are built lazily on first use,
 * so the base URL and HTTP client are read from config, LabelTable and callback at that moment and
 * kept for this instance's lifetime.
 */
package app.privacy3

import android.content.Context
import android.text.TextUtils
import privacy.PrivacyServiceCallback
import app.error.callForResult
import app.error.ServiceCallTrace
import app.error3.ErrorResponse
import app.config.UrlConfig
import app.labels.LabelTable
import app.privacy2.StringRes
import app.privacy2.PrivacyConfig
import app.url.UrlBuilder
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.WsResult
import com.dalrera.android.services.privacy.model.PrivacyDataAnswer
import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import com.dalrera.android.services.privacy.model.PrivacyError
import com.dalrera.android.services.privacy.model.PrivacyParcours
import com.dalrera.android.services.privacy.model.PrivacySession
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit

class PrivacyRepository(
    private val context: Context,
    private val config: PrivacyConfig,
    private val callback: PrivacyServiceCallback
) {

    /**
     * Built once on first access, so later changes to config or labels don't alter the base URL
     * this instance uses.
     */
    private val retrofit by lazy {
        createRetrofit()
    }

    private val api by lazy {
        retrofit.create(PrivacyService::class.java)
    }

    /**
     * Trace name for submissions; which string resource is used depends on whether the endpoint
     * mode is RBP.
     */
    private fun getAppName(): String {
        val endpoint =
            if (config.endPointMode == PrivacyConfig.EndPointMode.RBP) StringRes.submitTraceRbp else StringRes.submitTrace
        return context.getString(endpoint)
    }

    private fun createRetrofit(): Retrofit {
        // RBP mode reads its base URL from a stored label and falls back to the URL settings when
        // that label is empty; other modes build it from another label and the configured web
        // service flavor.
        var baseUrl: String = if (config.endPointMode == PrivacyConfig.EndPointMode.RBP) {
            // Without the stored label, the privacy service's address from the app's URL settings
            LabelTable.instance.getLabel(2).ifEmpty { UrlConfig.getBaseUrl(12) }
        } else {
            UrlBuilder.build(LabelTable.instance.getLabel(1), config.webServiceFlavor,null)
        }

        // EnumConverterFactory is registered first so enum parameters are converted by it before
        // the GsonConverterFactory is asked.
        return Retrofit.Builder()
            .addConverterFactory(EnumConverterFactory())
            .addConverterFactory(
                retrofit2.converter.gson.GsonConverterFactory.create()
            )
            .baseUrl(baseUrl)
            .client(callback.httpClient())
            .build()
    }

    /**
     * Fetches the privacy data for a user. A missing identifier or token yields a bad_request
     * failure without any network call, and every outcome, including those failures, is reported
     * to the tracker under the load trace name.
     */
    suspend fun loadParcours(
        session: PrivacySession,
        canal: String,
        parcours: PrivacyParcours?,
    ): DataResult<PrivacyDataResponse> {

        val trace = ServiceCallTrace(getTitleText())
        // A null parcours puts a null header value here, and Retrofit then leaves the parcours
        // query parameter out of the request.
        trace.putHeader(context.getString(StringRes.parcoursHeader), parcours?.name)
        val userId = session.identifiant
        val cas = callback.userId(session)
        val result = if (TextUtils.isEmpty(userId)) {
            DataResult.Failure(DataError.AppError(PrivacyError.DefaultError("bad_request", "no_userid")))
        } else if (TextUtils.isEmpty(cas)) {
            DataResult.Failure(DataError.AppError(PrivacyError.DefaultError("bad_request", "empty_token")))
        } else {
            requestData(
                trace,
                JSON_CONTENT_TYPE
            ) {
                // The isEmpty checks above mean both values are non-null and non-empty by this
                // point.
                api.getPrivacyData(cas!!, userId!!, canal, parcours?.name)
            }
        }

        callback.getTracker().onResult(trace, result)

        return result
    }

    /**
     * Sends the user's consent choices. Validation failures are tracked and returned early, and
     * the response body is discarded, so success maps to Unit.
     */
    suspend fun submitAnswers(
        session: PrivacySession,
        canal: String,
        answers: PrivacyDataAnswer
    ): DataResult<Unit> {

        val trace = ServiceCallTrace(getAppName())

        val userId = session.identifiant
        val cas = callback.userId(session)
        val error = when {
            TextUtils.isEmpty(userId) -> {
                DataError.AppError(PrivacyError.DefaultError("bad_request", "no_userid"))
            }
            TextUtils.isEmpty(cas) -> {
                DataError.AppError(PrivacyError.DefaultError("bad_request", "empty_token"))
            }
            else -> null
        }

        if (error != null) {
            val result = DataResult.Failure(error)
            callback.getTracker().onResult(trace, result)
            return result
        }

        // Builds {"consents":[{"typeConsent":…,"value":…},…]}; with an empty purpose list the body
        // is {"consents":[]}.
        val payload = JSONObject()
        val consents = JSONArray()
        try {
            for (privacyPurpose in answers.privacyPurposeList) {
                val jsonPurpose = JSONObject()
                jsonPurpose.put("typeConsent", privacyPurpose.typeConsent)
                jsonPurpose.put("value", privacyPurpose.newValue)
                consents.put(jsonPurpose)
            }
            payload.put("consents", consents)
        } catch (e: JSONException) {
        }

        // Passed as a ready-made RequestBody, so Retrofit sends it as is and the Gson converter
        // isn't involved.
        val RB = payload.toString().toRequestBody(JSON_CONTENT_TYPE.toMediaType())

        // Callers only need success or failure, so the ResponseBody is dropped and any error is
        // passed on unchanged.
        val result = when (val result = requestData(
            trace,
            JSON_CONTENT_TYPE
        ) {
            api.signCgu(cas!!, userId!!, canal, RB)
        }) {
            is DataResult.Success -> DataResult.Success(Unit)
            is DataResult.Failure -> DataResult.Failure(result.error)
        }
        callback.getTracker().onResult(trace, result)
        return result
    }

    /**
     * Also used as the trace name for loadParcours; RBP mode picks a different string resource.
     */
    fun getTitleText(): String {
        val endpoint =
            if (config.endPointMode == PrivacyConfig.EndPointMode.RBP) StringRes.loadTraceRbp else StringRes.loadTrace
        return context.getString(endpoint)
    }

    /**
     * Runs block through callForResult and maps the outcome: a non-null body becomes Success, a
     * null body becomes WsError empty_body, and a Failure from callForResult is passed through.
     * contentType is checked only when a failed response has no error body.
     */
    private suspend fun <R> requestData(
        trace: ServiceCallTrace,
        contentType: String? = null,
        block: suspend () -> Response<R>
    ): DataResult<R> {

        return try {
            when (val result = callForResult(block, trace)) {
                is WsResult.Success -> {
                    val body = result.result.body()
                    when {
                        body != null -> {
                            // Result is success
                            DataResult.Success(body)
                        }
                        else -> {
                            // No body returned for the request
                            DataResult.Failure(DataError.WsError(PrivacyError.DefaultError("empty_body")))
                        }
                    }
                }
                is WsResult.FailureWithResult -> {
                    // The error body is decoded as ErrorResponse. Its message is recorded on the
                    // trace, and its code decides between IncompatibleUserError and DefaultError.
                    val errorBody = result.result.errorBody()
                    if (errorBody != null) {
                        try {
                            // Decode error message and send it
                            val errorResponse = Gson().fromJson(
                                errorBody.string(),
                                ErrorResponse::class.java
                            )

                            if (errorResponse != null) {
                                val message = errorResponse.message
                                trace.putAttribute("message", message)
                                // Only the exact code error.incompatible_user returns early as
                                // IncompatibleUserError; any other code, including null, falls
                                // through to DefaultError carrying that code.
                                errorResponse.code?.let {
                                    if ("error.incompatible_user" == it) "error.incompatible_user" else null
                                }?.let {
                                    return DataResult.Failure(DataError.WsError(
                                        PrivacyError.IncompatibleUserError(
                                            it,
                                            message
                                        )
                                    ))
                                }
                                DataResult.Failure(DataError.WsError(PrivacyError.DefaultError(errorResponse.code, message)))
                            } else {
                                // Can't decode -> ignore it and only display an error message with code error
                                DataResult.Failure(DataError.HttpError(result.result.code()))
                            }
                        } catch (e: Exception) {
                            // Not a known error return code -> manage error with its http code only
                            DataResult.Failure(DataError.HttpError(result.result.code()))
                        }
                    } else {
                        // No error body -> check the content type, else manage error with its http code only
                        val contentTypeHeader = result.result.headers().get("Content-Type")
                        // Example: if application/json is expected and the header is text/html,
                        // the result is wrong_content_type. A header of application/json;
                        // charset=utf-8 contains the expected type, so the result falls back to
                        // the HTTP code. A missing header also falls back to the HTTP code.
                        if (contentType != null && contentTypeHeader != null && !contentTypeHeader.contains(
                                contentType
                            )
                        ) {
                            DataResult.Failure(DataError.WsError(PrivacyError.DefaultError("wrong_content_type")))
                        } else {
                            DataResult.Failure(DataError.HttpError(result.result.code()))
                        }
                    }
                }
                is WsResult.Failure -> {
                    DataResult.Failure(result.error)
                }
            }
        } catch (e: Exception) {
            // Exceptions that escape the mapping above, such as those thrown by callForResult, are
            // recorded on the trace as a stack header and reported as other_error.
            trace.putHeader("stack", Event.Builder.formatExceptionForInfoStat(e))
            DataResult.Failure(DataError.WsError(PrivacyError.DefaultError("other_error")))
        }
    }

    companion object {

        private val log = org.slf4j.LoggerFactory.getLogger(PrivacyRepository::class.java)

        private var JSON_CONTENT_TYPE = "application/json"
    }
}
