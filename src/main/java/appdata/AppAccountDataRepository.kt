package appdata

import account.Credentials
import accountdata.AccountDataService
import accountrepo.HttpClientFactory
import android.content.Context
import android.content.SharedPreferences
import app.account2.AccountData
import app.account2.AccountLine
import app.account2.Gen8Profile

/**
 * The signed-in account as the container reads it: kept in [storage]; signing out drops it.
 */
class AppAccountDataRepository(
    val service: AccountDataService,
    private val storage: SharedPreferences,
    val httpClientFactory: HttpClientFactory,
    val context: Context
) {
    @Volatile
    private var account: AccountData? = null

    fun currentAccount(): AccountData? = account

    fun setAccount(data: AccountData?) {
        account = data
    }

    suspend fun initialize() {}

    suspend fun reload() {}

    suspend fun refresh(force: Boolean) {}

    suspend fun userId(): String? = storage.getString("user_id", null)

    fun userProfile(): Gen8Profile? = null

    suspend fun accessToken(): String? = storage.getString("access_token", null)

    suspend fun obvaRix(): List<AccountLine> = emptyList()

    suspend fun credentials(): Credentials? {
        val login = storage.getString("login", null) ?: return null
        return Credentials(login, storage.getString("password", null) ?: "")
    }

    suspend fun logout(clearData: Boolean, notify: Boolean) {
        account = null
        storage.edit().remove("access_token").apply { if (clearData) clear() }.apply()
    }
}

/** The account and the user's settings, as one session. */
class AccountSession(val accountData: AppAccountDataRepository, val userSettings: UserSettings)

/** The user's own settings. */
class UserSettings(private val prefs: SharedPreferences) {
    fun isGuest(): Boolean = prefs.getBoolean("guest", true)
}
