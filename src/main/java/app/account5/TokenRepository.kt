/*
 * Produces auth tokens by logging in with a login and password, either given directly or read from
 * the account store, and reports each attempt to an optional listener. getToken reads the stored
 * password and delegates to authenticate; authentication, bad-password and locked-account failures
 * clear that stored password before being rethrown.
 */
package app.account5

import app.auth4.AccountCredentials
import app.auth4.AuthToken

import logging.LoggerFactory

import accounts.AccountStore
import accounts.LoginRepository
import accounts.TokenService

class TokenRepository(tokenProvider: LoginRepository, accountManagerWrapper: AccountStore) : TokenService {
    private val tokenProvider: LoginRepository
    private val accountManager: AccountStore

    private var listener: TokenService.Listener? = null

    init {
        this.tokenProvider = tokenProvider
        this.accountManager = accountManagerWrapper
    }

    override fun getToken(account: AccountCredentials): AuthToken {
        // getPassword throws if the account or its password is missing, so no login is tried.
        val pwd = accountManager.getPassword(account)
        try {
            return authenticate(account.login, pwd)
        } catch (e: LoginRepository.AuthFailureException) {
            accountManager.removeAccount(account)
            throw e
        } catch (e: LoginRepository.BadPasswordException) {
            accountManager.removeAccount(account)
            throw e
        } catch (e: LoginRepository.AccountLockedException) {
            accountManager.removeAccount(account)
            throw e
        }

    }

    override fun onLogout(login: String) {}

    override fun setListener(listener: TokenService.Listener) {
        this.listener = listener
    }

    override fun authenticate(login: String, password: String): AuthToken {
        // The listener hears notifyLogin before the attempt, notifyError and the same exception on
        // any failure, and notifyTokenChanged only after a token arrives.
        listener?.notifyLogin(login)
        val tokenValue: String
        try {
            tokenValue = tokenProvider.login(login, password)
        } catch (e: Exception) {
            listener?.notifyError(login, e)
            throw e
        }

        listener?.notifyTokenChanged(login, tokenValue)
        return AuthToken(tokenValue, tokenProvider.tokenType)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(TokenRepository::class.java)
    }
}
