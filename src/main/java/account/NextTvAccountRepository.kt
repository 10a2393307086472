/*
 * Wraps the account web service in suspend methods that each build a ServiceCallTrace, run one
 * NextTvAccountApi call through executeRequest and return a DataResult. The client is built lazily
 * on first use: api needs retrofit, which needs httpClient, which is derived from the callback's
 * OkHttpClient. executeRequest turns a response with a body into Success, and maps error-body
 * messageId values to NextTvError cases. Every outcome is logged to Analytics with its trace,
 * which the public methods fill with request details first.
 */
package account

import app.account3.AccountDataServiceCallback
import app.account4.NextTvError
import app.config.UrlConfig
import app.error.callForResult
import app.error.ServiceCallTrace
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.DataResult.Failure
import com.dalrera.android.services.common.api.data.DataResult.Success
import com.dalrera.android.services.common.api.data.WsResult
import com.google.gson.Gson
import com.beltenia.rmcbfmplay.account.ws.model.CreateNextTvAccountRequestWsModel
import com.beltenia.rmcbfmplay.account.ws.model.CreateNextTvAccountResponseWsModel
import com.beltenia.rmcbfmplay.account.ws.model.DeleteNextTvAccountRequestWsModel
import com.beltenia.rmcbfmplay.account.ws.model.DeleteNextTvAccountResponseWsModel
import com.beltenia.rmcbfmplay.account.ws.model.ErrorWsModel
import com.beltenia.rmcbfmplay.account.ws.model.GetNextTvAccountResponseWsModel
import com.beltenia.rmcbfmplay.account.ws.model.UpdateNextTvAccountRequestWsModel
import com.beltenia.rmcbfmplay.account.ws.model.UpdateNextTvAccountResponseWsModel
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import services.core.setup.Analytics

internal class NextTvAccountRepository constructor(private val callback: AccountDataServiceCallback) {

    companion object {
        private val logger = LoggerFactory.getLogger(NextTvAccountRepository::class.java)
    }

    /**
     * Prefix for every trace name here; for example, getAccount logs as si_rbp_next_account_get.
     */
    private val trackingPrefix = "si_rbp"

    /**
     * Built from the callback's client via newBuilder, so this repository holds its own
     * OkHttpClient instance with the same configuration.
     */
    private val httpClient: OkHttpClient by lazy {
        callback.getOkHttpClient(false).newBuilder().build()
    }

    private val retrofit: Retrofit by lazy {
        // The base URL is read once, on first access to retrofit, and later return values of
        // getBaseUrl are not seen by this instance.
        val baseUrl = UrlConfig.getBaseUrl(1)
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val api: NextTvAccountApi by lazy {
        retrofit.create(NextTvAccountApi::class.java)
    }

    suspend fun createAccount(
        email: String,
        firstName: String,
        lastName: String,
        zipCode: String,
        birthDate: String
    ): DataResult<CreateNextTvAccountResponseWsModel> {
        // The trace name becomes si_rbp_next_account_create_v2, and the email is put on the trace
        // before the request so it is logged whatever the outcome.
        return ServiceCallTrace(trackingPrefix + "_" + "next_account_create_v2").let { trace ->
            trace.putHeader("email", email)
            executeRequest(trace) {
                val createAccountRequestWsModel =
                    CreateNextTvAccountRequestWsModel(email, firstName, lastName, zipCode, birthDate)
                api.createAccount(createAccountRequestWsModel)
            }
        }
    }

    suspend fun deleteAccount(
        email: String,
        idNext: String,
        idAsc: String,
        token: String
    ): DataResult<DeleteNextTvAccountResponseWsModel> {
        // Delete records email, idNext and idASC on the trace, while the two fixed literals in the
        // request body are sent unchanged on every call.
        return ServiceCallTrace(trackingPrefix + "_" + "next_account_delete").let { trace ->
            trace.putHeader("email", email)
            trace.putHeader("idNext", idNext)
            trace.putHeader("idASC", idAsc)
            executeRequest(trace) {
                val deleteAccountRequest =
                    DeleteNextTvAccountRequestWsModel("RMCBFMPlay", email, "NEXT", idNext, idAsc)
                api.deleteAccount(token, deleteAccountRequest)
            }
        }
    }

    suspend fun getAccount(token: String): DataResult<GetNextTvAccountResponseWsModel> {
        // No trace headers are added here, so a failure is logged with only what executeRequest
        // extracts from the error body.
        return ServiceCallTrace("${trackingPrefix}_next_account_get").let { trace ->
            executeRequest(trace) {
                api.getAccount(token)
            }
        }
    }

    /**
     * firstName and lastName may be null and are passed as they are to the request model, and
     * unlike create and delete, no email is put on the trace.
     */
    suspend fun updateAccount(
        firstName: String?,
        lastName: String?,
        email: String,
        zipCode: String,
        birthDate: String,
        token: String
    ): DataResult<UpdateNextTvAccountResponseWsModel> {
        return ServiceCallTrace("${trackingPrefix}_next_account_update").let { trace ->
            executeRequest(trace) {
                val updateAccountRequest =
                    UpdateNextTvAccountRequestWsModel(email, firstName, lastName, zipCode, birthDate)
                api.updateAccount(token, updateAccountRequest)
            }
        }
    }


    /**
     * Shared by all four public methods: runs block through callForResult, converts the WsResult
     * into a DataResult and logs the final result with trace in the trailing also.
     */
    private suspend fun <T> executeRequest(
        trace: ServiceCallTrace,
        block: suspend () -> Response<T>
    ): DataResult<T> {
        return when (val result = callForResult(block)) {
            is WsResult.Success -> if (result.result.body() != null) {
                Success(result.result.body()!!)
            } else {
                Failure(DataError.WsError(NextTvError.GenericError("empty_body")))
            }

            is WsResult.FailureWithResult -> {
                // The error body can be read only once, so it is consumed a single time inside the
                // try below.
                val errorBody = result.result.errorBody()
                if (errorBody != null) {
                    // Any exception while parsing the body falls back to the original error rather
                    // than propagating.
                    val dataResult = try {
                        val error: ErrorWsModel = Gson().fromJson(
                            errorBody.string(),
                            ErrorWsModel::class.java
                        )
                        // type and message are copied to the trace before messageId is mapped, so
                        // they are logged even for unknown codes.
                        error.type?.let { trace.putHeader("type", it) }
                        error.message?.let { trace.putHeader("message", it) }
                        // messageId selects the failure: for example, 40002 gives LegalAge(40002),
                        // and an unlisted id such as 50000 gives UnknownError(50000). A null
                        // messageId makes this let return null.
                        error.messageId?.let { id ->
                            when (id) {
                                4098 -> Failure(
                                    DataError.WsError(
                                        NextTvError.InvalidEmailFormat(id)
                                    )
                                )

                                40000 -> Failure(
                                    DataError.WsError(
                                        NextTvError.InvalidCivility(id)
                                    )
                                )

                                40002 -> Failure(
                                    DataError.WsError(
                                        NextTvError.LegalAge(id)
                                    )
                                )

                                40003 -> Failure(
                                    DataError.WsError(
                                        NextTvError.InvalidZipCode(id)
                                    )
                                )

                                40010 -> Failure(
                                    DataError.WsError(
                                        NextTvError.InvalidToken(id)
                                    )
                                )

                                40022 -> Failure(
                                    DataError.WsError(
                                        NextTvError.InvalidDateOfBirth(id)
                                    )
                                )

                                // UserNotFound is the only case here that does not carry the id.
                                40410 -> Failure(
                                    DataError.WsError(
                                        NextTvError.UserNotFound
                                    )
                                )

                                40912 -> Failure(
                                    DataError.WsError(
                                        NextTvError.InvalidPasswordFormat(id)
                                    )
                                )

                                40921 -> Failure(
                                    DataError.WsError(
                                        NextTvError.UserIsAlreadyNext(id)
                                    )
                                )

                                else -> Failure(DataError.WsError(NextTvError.UnknownError(id)))
                            }
                        }
                    } catch (e: Exception) {
                        Failure(result.error)
                    }

                    // dataResult is null only when messageId was absent, and then the original
                    // result.error is returned.
                    if (dataResult != null) {
                        dataResult
                    } else
                        Failure(result.error)
                } else {
                    // With no error body, result.error is returned unchanged and the trace gets no
                    // type or message.
                    Failure(result.error)
                }

            }

            is WsResult.Failure -> {
                // This branch has no error body to parse, so result.error is returned as is.
                Failure(result.error)
            }
        }.also { Analytics.getInstance().logServiceCall(trace, it) }
    }
}
