package account3

import account2.AccountClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import auth3.Category
import auth3.NotificationPayload
import logging.Logger2
import logging.LoggerFactory

class LoginViewModel : ViewModel() {
    var accounts: List<String> = emptyList()
    var login: String? = null
        private set
    var credentials: NotificationPayload? = null

    fun login(
        accountType: String, login: String
    ): LiveData<*> {
        // Stored before the request is sent, so fetchCredentials can reuse it later even if this
        // call fails.
        this.login = login

        return AccountClient.getInstance().service.login(accountType, login)
    }

    fun fetchCredentials(
        accountType: String,
    ): LiveData<*> {
        // Requires login to have been called and credentials to be set first; either being null
        // throws.
        return AccountClient.getInstance().service.fetchCredentials(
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
