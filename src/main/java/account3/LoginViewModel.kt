/*
 * Keeps the login entered for an account flow and forwards requests to the service of
 * AccountRegistry.current, returning its LiveData results. login() must run first, and credentials
 * must be assigned, before fetchCredentials(), since both are read with !! and a missing one
 * throws NullPointerException.
 */
package account3

import account.AccountRegistry
import accounts.CasApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import auth3.Category
import auth3.NotificationPayload
import logging.Logger2
import logging.LoggerFactory

class LoginViewModel : ViewModel() {
    var accounts: List<NotificationPayload> = emptyList()
    var login: String? = null
        private set
    var credentials: NotificationPayload? = null

    fun login(
        accountType: String, login: String
    ): LiveData<CasApi.AccountsResult> {
        this.login = login

        return AccountRegistry.current.getService().getAccountData(accountType, login)
    }

    fun fetchCredentials(
        accountType: String,
    ): LiveData<CasApi.AuthResult> {
        return AccountRegistry.current.getService().updateProfile(
            accountType,
            login!!,
            credentials!!,
            Category.BFM,
        )
    }

    companion object {
        private val LOG: Logger2 = LoggerFactory.create(
            LoginViewModel::class.java
        )
    }
}
