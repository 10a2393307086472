/*
 * getToken starts from a stored account, authenticate from a login and password; both return an
 * AuthToken.
 */
package accounts

import app.auth4.AccountCredentials
import app.auth4.AuthToken

/** Hands out the sign-in token of an account, signing it in with its stored password. */
interface TokenService {

    fun getToken(account: AccountCredentials): AuthToken

    fun onLogout(login: String)

    fun setListener(listener: Listener)

    fun authenticate(login: String, password: String): AuthToken

    /**
     * notifyTokenChanged receives the token as a String, whereas the calls above return AuthToken.
     */
    interface Listener {
        fun notifyLogin(login: String)
        fun notifyError(login: String, exception: Exception)
        fun notifyTokenChanged(login: String, token: String)
    }
}
