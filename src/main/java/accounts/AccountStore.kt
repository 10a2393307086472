/*
 * Accounts are looked up by login and handed back as AccountCredentials, which the password,
 * removal and update calls then take. A callback and a listener are registered separately; the
 * listener is given the account type and login on each addition or removal.
 */
package accounts

import app.auth4.AccountCredentials

/** Where the accounts of one account type and their passwords are kept. */
interface AccountStore {

    fun setAccountCallback(accountCallback: AccountCallback)

    fun setListener(listener: Listener)

    fun getAccount(login: String): AccountCredentials

    fun getPassword(account: AccountCredentials): String

    fun addAccount(login: String, password: String): AccountCredentials

    fun removeAccount(baseAccount: AccountCredentials)

    fun updatePassword(baseAccount: AccountCredentials, newPassword: String)

    fun removeAccountByLogin(login: String)

    /**
     * Both methods receive the account type as well as the login.
     */
    interface Listener {
        fun notifyAccountAdded(accountType: String, login: String)
        fun notifyAccountRemoved(accountType: String, login: String)
    }

    /**
     * StoreException is open so the three failures below can be caught together; two of them carry
     * the account concerned.
     */
    open class StoreException : Exception()
    class AccountNotFoundException : StoreException()
    class PasswordNotFoundException(val account: AccountCredentials) : StoreException()
    class AccountAlreadyExistsException(val account: AccountCredentials) : StoreException()
}
