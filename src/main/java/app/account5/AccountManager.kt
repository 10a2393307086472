/*
 * Keeps the logins of one account type and their passwords in the settings store under the
 * "account" section, with an in-memory password cache in front of it. The login list is a JSON
 * array of strings under "account.l", read lazily into accountList on first use. Each password
 * lives under its own key built from the login. Mutating calls change accountList and the cache
 * first, then write the list and password back, then tell the listener. Lookups go through
 * findAccount, which scans accountList by login, so any call that reads accounts triggers the
 * first load.
 */
package app.account5

import android.content.Context

import accounts.AccountCallback

import app.auth4.AccountCredentials
import app.error.StringUtils
import app.service2.ServiceLocator

import logging.LoggerFactory

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException

import accounts.AccountStore

class AccountManager(context: Context, private val accountType: String) : AccountStore {
    companion object {

        private fun readPassword(context: Context, login: String): String? {
            val settingsReader = ServiceLocator.getService(context)
            // For login "user1" the key is "account.a.user1.p"; deletePassword and writePassword
            // build the same key, so all three must keep one format.
            val key = String.format(Locale.US, "account.a.%s.p", login)
            return settingsReader.getString("account", key, null)
        }

        private fun readAccountList(context: Context, accountType: String): MutableList<AccountCredentials> {
            val settingsReader = ServiceLocator.getService(context)
            val json = settingsReader.getString("account", "account.l", null)
            val result = ArrayList<AccountCredentials>()
            if (json != null) {
                // If the JSON is malformed, the exception is swallowed and the logins read before
                // the failure are returned, which is an empty list when parsing fails at once.
                try {
                    val array = JSONArray(json)
                    for (i in 0 until array.length()) {
                        val login = array.getString(i)
                        // Every entry gets the accountType passed in, so the stored list holds
                        // logins only.
                        val accountSet = AccountCredentials(login, accountType)
                        result.add(accountSet)
                    }
                } catch (ignored: JSONException) {
                }

            }
            return result
        }

        private fun deletePassword(context: Context, login: String) {
            val settingsReader = ServiceLocator.getService(context)
            val keys = arrayOf(String.format(Locale.US, "account.a.%s.p", login))
            settingsReader.remove("account", *keys)
        }

        private fun writePassword(context: Context, login: String, password: String) {
            val settingsWriter = ServiceLocator.getService(context)
            val key = String.format(Locale.US, "account.a.%s.p", login)
            settingsWriter.putString("account", key, password)
        }

        /**
         * Rewrites the whole list from the logins in order, replacing the previous array;
         * passwords are stored separately.
         */
        fun writeAccountList(context: Context, accountList: List<AccountCredentials>) {
            val array = JSONArray()
            for (account in accountList) {
                array.put(account.login)
            }
            val settingsWriter = ServiceLocator.getService(context)
            settingsWriter.putString("account", "account.l", array.toString())
        }

        private val LOG = LoggerFactory.getLogger(AccountManager::class.java)
    }

    private val context: Context
    private val passwords: HashMap<String, String>
    private var listener: AccountStore.Listener? = null

    init {
        // Holding the application context keeps this object from pinning the caller's Activity or
        // other short-lived context.
        this.context = context.applicationContext
        this.passwords = HashMap()
    }

    override fun setAccountCallback(accountCallback: AccountCallback) {
        
    }

    override fun setListener(listener: AccountStore.Listener) {
        this.listener = listener
    }

    override fun getAccount(login: String): AccountCredentials {
        val result = findAccount(login)
        if (result == null)
            throw AccountStore.AccountNotFoundException()
        else
            return result
    }

    /*
     * The account must be in the list. The cached password is used first,
     * then the stored one; blank values count as missing.
     */
    override fun getPassword(account: AccountCredentials): String {
        // An account not found in accountList ends the loop and raises AccountNotFoundException,
        // even if a password is stored for its login.
        for (accountSet in accountList) {
            if (accountSet == account) {
                var result = passwords[account.login]
                if (result != null && StringUtils.isBlank(result)) {
                    result = null
                }
                if (result != null) {
                    return result
                }
                result = readPassword(context, account.login)
                if (result != null && StringUtils.isBlank(result)) {
                    result = null
                }
                if (result != null) {
                    // The stored value is cached so later calls skip the settings read.
                    passwords[account.login] = result
                    return result
                }
                throw AccountStore.PasswordNotFoundException(account)
            }
        }
        throw AccountStore.AccountNotFoundException()
    }

    override fun addAccount(login: String, password: String): AccountCredentials {
        val account = AccountCredentials(login, accountType)
        // A login already present for this type is rejected before anything is changed or written.
        if (accountList.contains(account)) {
            throw AccountStore.AccountAlreadyExistsException(account)
        } else {
            accountList.add(account)
            passwords[login] = password
            // The list and the password are both written before the listener is told, so a
            // listener reading storage sees the new account.
            writeAccountList(context, accountList)
            writePassword(context, login, password)
            listener?.notifyAccountAdded(accountType, login)
        }
        return account
    }

    override fun removeAccount(baseAccount: AccountCredentials) {
        val account = findAccount(baseAccount.login)
        if (account == null)
            throw AccountStore.AccountNotFoundException()
        else {
            // Only the password is cleared from the cache and storage; the login stays in
            // accountList and no listener is called, so a later getPassword for it throws
            // PasswordNotFoundException.
            passwords.remove(account.login)
            deletePassword(context, account.login)
        }
    }

    override fun updatePassword(baseAccount: AccountCredentials, newPassword: String) {
        val account = findAccount(baseAccount.login)
        if (account == null)
            throw AccountStore.AccountNotFoundException()
        else {
            // Cache and storage both receive the new value, so the next getPassword returns it
            // without a settings read.
            passwords.remove(account.login)
            passwords[account.login] = newPassword
            writePassword(context, account.login, newPassword)
        }
    }

    override fun removeAccountByLogin(login: String) {
        val account = findAccount(login)
        if (account == null)
            throw AccountStore.AccountNotFoundException()
        else {
            accountList.remove(account)
            passwords.remove(account.login)
            writeAccountList(context, accountList)
            deletePassword(context, account.login)
            // The listener gets the login as passed in, which equals account.login because
            // findAccount matched on it.
            listener?.notifyAccountRemoved(accountType, login)
        }
    }

    /**
     * Returns the live backing list; changes made through it alter this object but reach storage
     * only on the next writeAccountList.
     */
    fun getAccounts(): MutableList<AccountCredentials> {
        return accountList
    }

    override fun toString(): String {
        return ""
    }

    /**
     * Linear scan by login only, returning the first match or null; callers turn null into
     * AccountNotFoundException.
     */
    private fun findAccount(login: String): AccountCredentials? {
        for (account in getAccounts()) {
            if (account.login  == login) {
                return account
            }
        }
        return null
    }

    // Loaded from storage on first use, with the context given to the constructor
    private val accountList: MutableList<AccountCredentials> by lazy { readAccountList(context, this.accountType) }
}
