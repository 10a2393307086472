package accounts

/** Signs a login in with its password against the sign-in service and returns the token; refusals are typed. */
interface LoginRepository {

    val tokenType: String

    fun login(login: String, password: String): String

    class AuthFailureException : Exception()
    class BadPasswordException : Exception()
    class NoAccountException : Exception()
    class BadCountryException : Exception()
    class F5Exception : Exception()
    class AccountLockedException : Exception()
    class UnknownLoginException(cause: Exception? = null) : Exception(cause)
}
