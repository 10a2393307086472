/*
 * Wraps the shared authentication client's token creation, password-media lookup, password reset
 * and login verification calls, converting each DataResult into what LoginRepository and CasApi
 * expect. Every public call blocks its caller with runBlocking, and getAccounts and the reset path
 * run on Dispatchers.IO. Login failures surface as typed exceptions, while lookup and reset
 * failures come back as result objects holding an integer code and an Exception. login calls
 * checkSession to refine a bad-credentials error. The class keeps no state of its own: each call
 * fetches the client through requireInstance.
 */
package auth

import auth2.DalreraAuthentication
import auth3.AscError
import auth3.CasError
import auth3.CasErrorCode
import auth3.Category
import auth3.NotificationPayload
import com.dalrera.android.services.authent.ws.asc.AscErrorType
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import app.error2.WrappedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import accounts.CasApi
import accounts.LoginRepository
import org.slf4j.LoggerFactory

class CasRepository : LoginRepository, CasApi {
    /**
     * Returns the token string on success, and every failure path throws instead of returning, so
     * callers must catch the LoginRepository exceptions and WrappedException.
     */
    override fun login(login: String, password: String): String = runBlocking {
        // The Success branch casts the payload to String, so a payload of any other type fails
        // with ClassCastException.
        val result = DalreraAuthentication.requireInstance().casClient.createToken2(login, password) as DataResult<*>
        when (result) {
            is DataResult.Success -> result.result as String
            is DataResult.Failure -> {
                val error = result.error
                when (error) {
                    is DataError.WsError -> {
                        // The web-service error is cast to CasError; an error of another type
                        // throws ClassCastException rather than reaching any branch.
                        when ((error.wsError as CasError).errorCode) {
                            CasErrorCode.BAD_PASSWORD -> throw LoginRepository.BadPasswordException()
                            // These technical codes all collapse into one UnknownLoginException
                            // with an empty message, so callers cannot tell them apart.
                            CasErrorCode.EVENT_VALUE_ERROR_NO_VALID_DATA,
                            CasErrorCode.EVENT_VALUE_ERROR_EMPTY_RESPONSE,
                            CasErrorCode.EVENT_VALUE_ERROR_EMPTY_ERROR_BODY,
                            CasErrorCode.INVALID_CAS_SECRET,
                            CasErrorCode.OTHER_AUTH_ERROR,
                            CasErrorCode.TECHNICAL_EXCEPTION -> throw LoginRepository.UnknownLoginException("")
                            // The server's message is passed on so the caller can show why the
                            // account is locked.
                            CasErrorCode.ACCOUNT_LOCKED_EXCEPTION -> throw LoginRepository.AccountLockedException(error.wsError.errorMessage)
                            CasErrorCode.BAD_CREDENTIALS_EXCEPTION -> {
                                // Check whether the login exists to tell a bad password from a missing account
                                when (val checkSessionRes = checkSession(login)) {
                                    is DataResult.Success -> {
                                        // A true result means the login exists, so the rejection
                                        // must be the password; false means no such account.
                                        if (checkSessionRes.result) {
                                            throw LoginRepository.BadPasswordException()
                                        } else {
                                            throw LoginRepository.NoAccountException()
                                        }
                                    }
                                    is DataResult.Failure -> {
                                        // If the verification call itself fails, the original
                                        // bad-credentials message is reported, not the
                                        // verification error.
                                        throw LoginRepository.AuthFailureException(error.wsError.errorMessage)
                                    }
                                }
                            }
                            CasErrorCode.BAD_COUNTRY_EXCEPTION -> throw LoginRepository.BadCountryException(error.wsError.errorMessage)
                            CasErrorCode.EVENT_VALUE_ERROR_NO_VALID_JSON -> throw LoginRepository.UnknownLoginException("")
                            CasErrorCode.F5_EXCEPTION -> throw LoginRepository.F5Exception("")
                        }
                    }
                    is DataError.NetworkError -> {
                        // Network failures are rethrown around the underlying exception instead of
                        // being mapped to a login exception.
                        throw WrappedException(error.exception)
                    }
                    else -> {
                        // Any other DataError kind ends as an unknown login error.
                        throw LoginRepository.UnknownLoginException("")
                    }
                }
            }
        }
    }

    /**
     * A successful but empty media list is treated as failure: an empty list yields
     * AccountsResult(11, Exception()), while a non-empty list is returned as is.
     */
    override fun getAccounts(login: String): CasApi.AccountsResult = runBlocking(Dispatchers.IO) {
        when (val accountsRes = DalreraAuthentication.requireInstance().casClient.fetchPasswordMedia(login)) {
            is DataResult.Success -> {
                if (accountsRes.result.isNotEmpty()) {
                    CasApi.AccountsResult(accountsRes.result)
                } else {
                    CasApi.AccountsResult(
                        11,
                        Exception()
                    )
                }
            }
            is DataResult.Failure -> {
                val error = accountsRes.error
                when (error) {
                    is DataError.WsError -> {
                        // BAD_LOGIN maps to code 8 and every other AscErrorType to code 4; an
                        // error that is not an AscError throws ClassCastException.
                        when ((error.wsError as AscError).ascErrorType) {
                            AscErrorType.BAD_LOGIN -> {
                                CasApi.AccountsResult(
                                    8,
                                    Exception(error.exception)
                                )
                            }
                            else -> {
                                CasApi.AccountsResult(
                                    4,
                                    Exception(error.exception)
                                )
                            }
                        }
                    }
                    is DataError.NetworkError -> {
                        // Network failures map to code 3.
                        CasApi.AccountsResult(
                            3,
                            Exception(error.exception)
                        )
                    }
                    else -> {
                        // Remaining error kinds share code 4 with unrecognised web-service errors.
                        CasApi.AccountsResult(
                            4,
                            Exception(error.exception)
                        )
                    }
                }
            }
        }
    }

    /**
     * Reports the companion's PROVIDER_NAME constant as this provider's token type.
     */
    override val tokenType: String = PROVIDER_NAME

    /**
     * Only media codes 1 and 2 reach the reset call; for example a code of 5 returns AuthResult(4,
     * Exception()) without any network request.
     */
    override fun updateAccount(login: String, media: NotificationPayload, profilPSW: Category): CasApi.AuthResult =
        runBlocking(Dispatchers.IO) {
            when (media.code) {
                1 -> fetchSession(login, media, profilPSW)
                2 -> fetchSession(login, media, profilPSW)
                else -> CasApi.AuthResult(
                    4,
                    Exception()
                )
            }
        }

    /**
     * Calls reinitPassword2 and maps its result with the same codes as getAccounts: success gives
     * a default AuthResult, BAD_LOGIN gives 8, network failure 3, anything else 4.
     */
    private fun fetchSession(login: String, media: NotificationPayload, profilPSW: Category): CasApi.AuthResult =
        runBlocking(Dispatchers.IO) {
            val result = DalreraAuthentication.requireInstance().casClient.reinitPassword2(login, media, profilPSW)
            when (result) {
                is DataResult.Success -> {
                    CasApi.AuthResult()
                }
                is DataResult.Failure -> {
                    val error = result.error
                    when (error) {
                        is DataError.WsError -> {
                            when ((error.wsError as AscError).ascErrorType) {
                                AscErrorType.BAD_LOGIN ->
                                    CasApi.AuthResult(
                                        8,
                                        Exception(error.exception)
                                    )
                                else -> CasApi.AuthResult(
                                    4,
                                    Exception(error.exception)
                                )
                            }
                        }
                        is DataError.NetworkError -> {
                            CasApi.AuthResult(
                                3,
                                Exception(error.exception)
                            )
                        }
                        else -> {
                            CasApi.AuthResult(
                                4,
                                Exception(error.exception)
                            )
                        }
                    }
                }
            }
        }

    /**
     * Success is passed through unchanged, and its Boolean tells login whether the account exists.
     * Failures are rebuilt: network and HTTP errors keep their original error, App and Ws errors
     * are replaced by new ones built from the AscError's toString, and any other kind becomes an
     * AppError with an empty message.
     */
    suspend fun checkSession(login: String): DataResult<Boolean> {
        return when (val res = DalreraAuthentication.requireInstance().casClient.verifyLogin(login)) {
            is DataResult.Success -> {
                res
            }
            is DataResult.Failure -> {
                when (val error = res.error) {
                    is DataError.NetworkError -> {
                        DataResult.Failure(error)
                    }
                    is DataError.HttpError -> {
                        DataResult.Failure(error)
                    }
                    is DataError.AppError -> {
                        // The cast requires appError to be an AscError, otherwise
                        // ClassCastException escapes to the caller.
                        DataResult.Failure(DataError.AppError((error.appError as AscError).toString()))
                    }
                    is DataError.WsError -> {
                        DataResult.Failure(DataError.WsError((error.wsError as AscError).toString()))
                    }
                    else -> DataResult.Failure(DataError.AppError(""))
                }
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(CasRepository::class.java)
        /**
         * Exposed through tokenType so callers can identify which provider issued a token.
         */
        const val PROVIDER_NAME = "sfr_cas"
    }
}
