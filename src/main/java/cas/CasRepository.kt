package cas

import accounts.CasApi
import accounts.LoginRepository
import app.error2.WrappedException
import auth2.DalreraAuthentication
import auth3.AscError
import auth3.CasError
import auth3.CasErrorCode
import auth3.Category
import auth3.NotificationPayload
import com.dalrera.android.services.authent.ws.asc.AscErrorType
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking

/**
 * The app's CAS account type: signs a login in with its password (the CAS token) and runs the
 * forgotten-password steps (the login's media, the reset sent to one), both through the
 * authentication library's remote source. The account store calls it from its background thread.
 */
class CasRepository : LoginRepository, CasApi {

    private val remoteSource get() = DalreraAuthentication.requireInstance().casClient

    override val tokenType: String = "CAS"

    override fun login(login: String, password: String): String = runBlocking {
        when (val result = remoteSource.createToken2(login, password)) {
            is DataResult.Success<*> -> result.result as String
            is DataResult.Failure -> throw loginException(result.error)
            else -> throw LoginRepository.UnknownLoginException()
        }
    }

    /** A refused sign-in as the exception the account store maps to its error code. */
    private fun loginException(error: DataError<*>): Exception {
        val code = ((error as? DataError.WsError<*>)?.wsError ?: (error as? DataError.AppError<*>)?.appError) as? CasError
        return when (code?.errorCode) {
            CasErrorCode.BAD_PASSWORD, CasErrorCode.BAD_CREDENTIALS_EXCEPTION -> LoginRepository.BadPasswordException()
            CasErrorCode.ACCOUNT_LOCKED_EXCEPTION -> LoginRepository.AccountLockedException()
            CasErrorCode.BAD_COUNTRY_EXCEPTION -> LoginRepository.BadCountryException()
            CasErrorCode.F5_EXCEPTION -> LoginRepository.F5Exception()
            CasErrorCode.INVALID_CAS_SECRET -> LoginRepository.AuthFailureException()
            null -> if (error is DataError.NetworkError) WrappedException(error.exception) else LoginRepository.UnknownLoginException(error.exception)
            else -> LoginRepository.UnknownLoginException(error.exception)
        }
    }

    override fun getAccounts(login: String): CasApi.AccountsResult = runBlocking {
        when (val result = remoteSource.fetchPasswordMedia(login)) {
            is DataResult.Success -> CasApi.AccountsResult(result.result)
            is DataResult.Failure -> CasApi.AccountsResult(resetErrorCode(result.error), result.error.exception ?: LoginRepository.UnknownLoginException())
        }
    }

    override fun updateAccount(login: String, media: NotificationPayload, category: Category): CasApi.AuthResult = runBlocking {
        when (val result = remoteSource.reinitPassword2(login, media, category)) {
            is DataResult.Success -> CasApi.AuthResult(0, null)
            is DataResult.Failure -> CasApi.AuthResult(resetErrorCode(result.error), result.error.exception ?: LoginRepository.UnknownLoginException())
        }
    }

    /** A login the account security service doesn't know is code 8 (no account), anything else code 4. */
    private fun resetErrorCode(error: DataError<*>): Int =
        if (((error as? DataError.WsError<*>)?.wsError as? AscError)?.ascErrorType == AscErrorType.BAD_LOGIN) 8 else 4
}
