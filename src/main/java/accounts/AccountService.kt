/*
 * Each call returns a LiveData the screen observes, and that one value carries either data or an
 * error code. getAccountData and updateProfile hand back CasApi's result types, so the reset steps
 * share one result shape with CasApi.
 */
package accounts

import androidx.lifecycle.LiveData
import auth3.Category
import auth3.NotificationPayload

/** The account service the screens call: sign-in of a stored account and the password-reset steps. */
interface AccountService {

    fun login(accountType: String, login: String, password: String): LiveData<LoginResult>

    fun getAccountData(accountType: String, login: String): LiveData<CasApi.AccountsResult>

    fun updateProfile(accountType: String, login: String, media: NotificationPayload, profilPSW: Category): LiveData<CasApi.AuthResult>

    /** A signed-in session (user, account type, token), or an error code with its cause. */
    class LoginResult private constructor(
        val user: String?,
        val session: String?,
        val token: String?,
        val errorCode: Int,
        val error: Exception?
    ) {
        // Success: errorCode is -1 and error is null; the session field receives accountType.
        constructor(login: String, accountType: String, token: String) : this(login, accountType, token, -1, null)
        // Failure: user, session and token stay null and error is never null, which tells the two
        // cases apart, since errorCode may be any Int.
        constructor(errorCode: Int, error: Exception) : this(null, null, null, errorCode, error)
    }
}
