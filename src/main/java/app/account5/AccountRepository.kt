/*
 * Runs login, profile update and account fetch for an account type off the main thread and hands
 * each result back as LiveData. Each public method creates a MutableLiveData, queues the work on
 * the io executor from the settings, and returns at once; the worker posts a single value when
 * done. The workers first look up the AuthComponents for the account type in
 * AccountRegistry.current and report a missing type as a result with code 2 instead of throwing.
 * Login also saves or clears the stored password through the account store, depending on how
 * authentication ends.
 */
package app.account5

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData


import account.AccountRegistry

import app.auth4.AccountCredentials
import app.auth4.AuthComponents
import app.error2.WrappedException
import app.service2.ApplicationSettings

import auth3.Category
import auth3.NotificationPayload

import logging.LoggerFactory

import accounts.AccountService
import accounts.AccountService.LoginResult
import accounts.AccountStore
import accounts.CasApi
import accounts.LoginRepository

class AccountRepository(dalreraApplicationSettings: ApplicationSettings) : AccountService {

    private val settings: ApplicationSettings

    init {
        settings = dalreraApplicationSettings
    }

    override fun login(accountType: String, login: String, password: String): LiveData<LoginResult> {
        val result = MutableLiveData<LoginResult>()
        // postValue is used because this runs on an io thread; observers receive the value on the
        // main thread, after the method has already returned.
        settings.executors.io().execute {
            val loginResult = performLogin(login, accountType, password)
            result.postValue(loginResult)
        }
        return result
    }

    override fun updateProfile(accountType: String, login: String, media: NotificationPayload, profilPSW: Category): LiveData<CasApi.AuthResult> {
        val result = MutableLiveData<CasApi.AuthResult>()
        settings.executors.io().execute {
            val updateResult = updateAccount(login, accountType, media, profilPSW)
            result.postValue(updateResult)
        }
        return result
    }

    override fun getAccountData(accountType: String, login: String): LiveData<CasApi.AccountsResult> {
        val result = MutableLiveData<CasApi.AccountsResult>()
        settings.executors.io().execute {
            val list = fetchAccount(login, accountType)
            result.postValue(list)
        }
        return result
    }

    private fun performLogin(login: String, accountType: String, password: String): LoginResult {
        val set: AuthComponents
        try {
            set = AccountRegistry.current.getAccountSet(accountType)
        } catch (e: AccountRegistry.AccountNotFoundException) {
            return LoginResult(2, e)
        }

        val accountManager = set.accountManagerWrapper
        val account: AccountCredentials
        try {
            // The login must already be in the account store; an unknown login ends here with code
            // 4 before authentication is attempted.
            account = accountManager.getAccount(login)
        } catch (e: AccountStore.AccountNotFoundException) {
            return LoginResult(4, e)
        }

        try {
            // The token manager's onLogout runs before authenticate, and the password is saved
            // only after authenticate returns a token, so a failed attempt never overwrites the
            // stored password.
            set.tokenManager.onLogout(login)
            val token = set.tokenManager.authenticate(login, password).token
            accountManager.updatePassword(account, password)
            return LoginResult(login, accountType, token)
        } catch (e: LoginRepository.AuthFailureException) {
            try {
                // Auth failure, bad password, missing account, bad country and locked account all
                // clear the stored password before returning; a not-found error from removeAccount
                // is ignored so the original failure code is still returned.
                accountManager.removeAccount(account)
            } catch (e2: AccountStore.AccountNotFoundException) {
            }

            return LoginResult(1, e)
        } catch (e: LoginRepository.BadPasswordException) {
            try {
                accountManager.removeAccount(account)
            } catch (e2: AccountStore.AccountNotFoundException) {
            }

            return LoginResult(9, e)
        } catch (e: LoginRepository.NoAccountException) {
            try {
                accountManager.removeAccount(account)
            } catch (e2: AccountStore.AccountNotFoundException) {
            }

            return LoginResult(8, e)
        } catch (e: LoginRepository.BadCountryException) {
            try {
                accountManager.removeAccount(account)
            } catch (e2: AccountStore.AccountNotFoundException) {
            }

            return LoginResult(7, e)
        } catch (e: LoginRepository.F5Exception) {
            // F5Exception, WrappedException and unknown-login failures return a code but leave the
            // stored password in place.
            return LoginResult(10, e)
        } catch (f5exception: LoginRepository.AccountLockedException) {
            try {
                accountManager.removeAccount(account)
            } catch (e2: AccountStore.AccountNotFoundException) {
            }

            return LoginResult(0, f5exception)
        } catch (sslHandShakeexception: WrappedException) {
            return LoginResult(3, sslHandShakeexception)
        } catch (e: LoginRepository.UnknownLoginException) {
            return LoginResult(4, e)
        } catch (e: AccountStore.AccountNotFoundException) {
            // Also catches a not-found error from updatePassword, if the account is gone between
            // lookup and save, giving code 4.
            return LoginResult(4, e)
        }

    }

    private fun updateAccount(login: String, accountType: String, media: NotificationPayload, profilPSW: Category): CasApi.AuthResult {
        val set: AuthComponents
        try {
            set = AccountRegistry.current.getAccountSet(accountType)
        } catch (e: AccountRegistry.AccountNotFoundException) {
            return CasApi.AuthResult(2, e)
        }

        // No exceptions are caught here beyond the registry lookup, so anything thrown by the
        // provider escapes the io task.
        return set.passwordProvider.updateAccount(login, media, profilPSW)
    }

    private fun fetchAccount(login: String, accountType: String): CasApi.AccountsResult {
        val set: AuthComponents
        try {
            set = AccountRegistry.current.getAccountSet(accountType)
        } catch (e: AccountRegistry.AccountNotFoundException) {
            return CasApi.AccountsResult(2, e)
        }

        return set.passwordProvider.getAccounts(login)
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(AccountRepository::class.java)
    }
}
