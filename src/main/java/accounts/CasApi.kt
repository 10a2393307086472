/*
 * These calls return their result directly, not through LiveData or suspension as AccountService
 * does; both result types can carry an error code and its exception.
 */
package accounts

import auth3.Category
import auth3.NotificationPayload

/** The password-reset side of an account type: the media a login can be reached on, and the reset sent to one. */
interface CasApi {

    fun getAccounts(login: String): AccountsResult

    fun updateAccount(login: String, media: NotificationPayload, category: Category): AuthResult

    /** The media of a login, or an error code with its cause. */
    class AccountsResult private constructor(val accounts: List<NotificationPayload>?, val errorCode: Int, val error: Exception?) {
        /**
         * Success keeps errorCode at -1, the same value AuthResult defaults to when no error is
         * given.
         */
        constructor(accounts: List<NotificationPayload>) : this(accounts, -1, null)
        /**
         * accounts stays null here, so it is non-null only for a success.
         */
        constructor(errorCode: Int, error: Exception) : this(null, errorCode, error)
    }

    /** The outcome of a reset: no error, or an error code with its cause. */
    class AuthResult(val code: Int = -1, val error: Exception? = null)
}
