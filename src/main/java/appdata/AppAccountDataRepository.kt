/*
 * Most calls reach the container, found from the application context on each use, so the
 * application must be a BaseApplication whose component is an AppContainer, or the cast throws.
 * The token and the guest flag come from the SharedPreferences passed in, and logout only edits
 * those.
 */
package appdata

import com.beltenia.rmcbfmplay.NoOpCallback
import account.AccountRegistry
import account.Credentials
import accountdata.AccountDataService
import accountrepo.HttpClientFactory
import android.content.Context
import android.content.SharedPreferences
import app.account2.AccountData
import app.account2.AccountLine
import app.account2.Gen8Profile
import app.BaseApplication
import app.core.AppContainer
import app.res.R

/**
 * The signed-in account as the container reads it, from the sign-in of the app's account repository; its token is
 * kept in [storage]; signing out drops it.
 */
class AppAccountDataRepository(
    val service: AccountDataService,
    private val storage: SharedPreferences,
    val httpClientFactory: HttpClientFactory,
    val context: Context
) {
    /** The signed-in account, as the sign-in holds it (null when none is signed in). */
    fun currentAccount(): AccountData? = container.authenticationData.currentData()

    /** The container's account repository (app.account3.AccountDataRepository) and the session it wraps. */
    private val container get() = (context.applicationContext as BaseApplication).getAppComponent() as AppContainer

    /** Signs the kept account in again at start: one its services no longer know ends signed out. */
    suspend fun initialize() {
        container.accountRepository().loadItems(NoOpCallback())
    }

    suspend fun reload() = refresh(false)

    /** Reads the signed-in account again from its services (every read goes to them, [force]d or not). */
    suspend fun refresh(force: Boolean) {
        container.accountRepository().refreshAccount(false, force)
    }

    /** The signed-in account's login (the account the sign-in keeps), or null when none is signed in. */
    suspend fun userId(): String? = container.accountRepository().getLogin()

    fun userProfile(): Gen8Profile? = container.authenticationData.activeProfile()

    /**
     * Read from storage alone; null when it was never written or logout removed it.
     */
    suspend fun accessToken(): String? = storage.getString("access_token", null)

    suspend fun accountLines(): List<AccountLine> = container.accountRepository().getAccounts()

    /** The signed-in account's login and the password the sign-in keeps in the registry's account store. */
    suspend fun credentials(): Credentials? {
        val login = userId() ?: return null
        val store = AccountRegistry.current.getAccountSet(context.getString(R.string.account_backend_name)).accountManagerWrapper
        // A login the store doesn't know, or any store failure, gives the empty password instead
        // of an exception; with no login, null is returned before the store is touched.
        return Credentials(login, runCatching { store.getPassword(store.getAccount(login)) }.getOrDefault(""))
    }

    suspend fun logout(clearData: Boolean, notify: Boolean) {
        // With clearData the whole preferences file is emptied, token included; the edit is
        // written asynchronously by apply().
        storage.edit().remove("access_token").apply { if (clearData) clear() }.apply()
    }
}

/** The account and the user's settings, as one session. */
class AccountSession(val accountData: AppAccountDataRepository, val userSettings: UserSettings)

/** The user's own settings. */
class UserSettings(private val prefs: SharedPreferences) {
    /**
     * Without a stored guest key the user counts as a guest.
     */
    fun isGuest(): Boolean = prefs.getBoolean("guest", true)
}
