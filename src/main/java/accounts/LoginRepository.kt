/*
 * The token comes back as a plain String, and tokenType is read separately from the call.
 */
package accounts

/** Signs a login in with its password against the sign-in service and returns the token; refusals are typed. */
interface LoginRepository {

    val tokenType: String

    fun login(login: String, password: String): String

    /**
     * Every refusal is its own class, so callers branch by catch; BadPasswordException and
     * NoAccountException take no message.
     */
    class AuthFailureException(message: String? = null) : Exception(message)
    class BadPasswordException : Exception()
    class NoAccountException : Exception()
    class BadCountryException(message: String? = null) : Exception(message)
    class F5Exception(message: String? = null) : Exception(message)
    class AccountLockedException(message: String? = null) : Exception(message)
    class UnknownLoginException(message: String? = null) : Exception(message)
}
