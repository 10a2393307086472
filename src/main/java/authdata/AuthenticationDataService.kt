/*
 * Keeps at most one signed-in Session in memory. It mirrors that session in the authentication
 * database, in the "access_token" entry of the "account" preferences and in the registry's account
 * store. Public calls go through current(), which on first use after a start restores the session
 * from the database under a mutex. Every change goes through open(), which replaces the session
 * and rewrites the database, preferences and state. A sign-in is signIn (CAS token) followed by
 * readProfile (user profile and gen8 profiles); failures come back as Result failures typed by
 * exceptionOf.
 */
package authdata

import android.content.Context
import android.telephony.TelephonyManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account2.AccountData
import app.account2.AccountDataKey
import app.account2.AccountLine
import app.account2.ActiveAccount
import app.account3.AccountDataServiceCallback
import app.api.UserProfileMapper
import app.api.UserRepository
import app.auth2.AuthenticationDataServiceConfig
import app.auth2.DomainMappers.toItemList
import app.auth2.DomainMappers.toSession
import app.account2.Gen8Profile
import app.api.profileFromGen8
import app.store.entity.Gen8ProfileEntity
import com.dalrera.android.tv.authent.ws.gen8.model.Gen8ProfileWsModel
import app.checkline.ApiException
import app.checkline.BaseOperations
import app.checkline.ExtendedOperations
import app.checkline.FullOperations
import app.checkline.ListOperation
import app.checkline.NetworkException
import app.checkline.ReadOperations
import app.checkline.RepositoryApi
import app.checkline.ServerException
import app.checkline.SettingsStore
import app.checkline.SyncException
import app.checkline.WrappedException
import app.report.callback.ReportCallback
import app.report.callback.ReportStorage
import account.AccountRegistry
import accounts.AccountStore
import auth2.DalreraAuthentication
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.authent.ws.heimdall.model.HeimdallUserProfilesWsModel
import okhttp3.OkHttpClient
import app.auth2.DomainMappers.toEntity
import app.auth2.DomainMappers.toGroup
import app.auth2.DomainMappers.toModel
import app.store.entity.AccountLineEntity
import app.store.entity.Token
import com.dalrera.android.tv.authent.database.AuthenticationDatabase
import entity.AccountDataValues
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date

/**
 * The authentication data service the account repository (app.account3.AccountDataRepository) wraps:
 * signs an e-mail account in with the CAS sign-in service, reads its data and lines from the
 * user-profile service and its profiles from the profiles service (app.api.UserRepository), and keeps the
 * signed-in account in the authentication database, from which the next start reads it back.
 * Failures reach the repository's callbacks as the exception types those take.
 */
class AuthenticationDataService(
    private val context: Context,
    config: AuthenticationDataServiceConfig,
    private val callback: AccountDataServiceCallback,
    private val reportCallback: ReportCallback,
    private val accountType: String
) : RepositoryApi {

    /**
     * Never edited: each change builds a new Session and passes it to open(). password is "" after
     * a restore or clearHistory, and profiles default to none, which is why clearCache's session
     * drops them.
     */
    private class Session(val account: ActiveAccount, val password: String, val token: String, val data: AccountData?, val lines: List<AccountLine>,
        val profiles: List<Gen8ProfileEntity> = emptyList())

    /**
     * Volatile so every thread sees the last session set; it is written only under restoring's
     * lock.
     */
    @Volatile
    private var session: Session? = null

    /** The two flags set before a sign-in (for an account link, active); kept for the next one. */
    @Volatile
    private var flags = false to false

    /**
     * The signed-in account, null when signed out; set with postValue, so observers get it on the
     * main thread shortly after the change.
     */
    private val state = MutableLiveData<ActiveAccount?>(null)

    private val database by lazy { AuthenticationDatabase.getInstance(context) }

    /** Guards the first read of the database after a start; a sign-in or sign-out meanwhile waits for it. */
    private val restoring = Mutex()
    /**
     * Set by the first completed read or by the first open(), whichever comes first, and never
     * cleared, so the database is read back at most once per start.
     */
    @Volatile
    private var restored = false

    /**
     * Given to UserRepository below; holds the CAS token of the current session and hands out the
     * application's HTTP clients and report callback.
     */
    private val settingsStore = object : SettingsStore {
        @Volatile
        private var token: String? = null

        override fun getRepository(): ReportCallback = reportCallback

        override fun openStream(allowCached: Boolean): OkHttpClient = callback.getOkHttpClient(allowCached)

        override fun getStorage(): ReportStorage = object : ReportStorage {}

        override fun setToken(token: String?) {
            this.token = token
        }

        // Counts literal, non-overlapping occurrences: Regex.escape makes "." match only a dot, so
        // url "a.b.a.b" and token "a.b" give 2; a null or empty argument gives 0.
        override fun countMatches(url: String?, token: String?): Int =
            if (url.isNullOrEmpty() || token.isNullOrEmpty()) 0 else Regex(Regex.escape(token)).findAll(url).count()

        /** The SIM operator code (MCC+MNC) the rights service reads, or "" without one. */
        override suspend fun checkStatus(): Any =
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator.orEmpty()
    }

    /**
     * Must stay below settingsStore: properties initialise in order, so an earlier place would
     * hand UserRepository a null store.
     */
    private val userRepository = UserRepository(config, settingsStore)

    /** The exception type the repository's callbacks take for a failed call. */
    private fun exceptionOf(error: DataError<*>): Exception {
        // An error carrying no exception gets a new one with the message "request refused", so
        // every failure has a cause.
        val cause = error.exception ?: Exception("request refused")
        // Example: HttpError 503 gives ServerException, and so does 500, while 404 gives
        // ApiException; any unlisted DataError kind is wrapped.
        return when (error) {
            is DataError.NetworkError -> NetworkException(cause)
            is DataError.HttpError -> if (error.responseCode >= 500) ServerException(cause) else ApiException(cause)
            is DataError.WsError<*>, is DataError.AppError<*> -> ApiException(cause)
            else -> WrappedException(cause)
        }
    }

    /**
     * An exception outside the four known types is wrapped first, so fetchFeeds always receives a
     * WrappedException.
     */
    private suspend fun BaseOperations.report(e: Exception) {
        when (e) {
            is NetworkException -> fetchBanners(e)
            is ServerException -> fetchSearch(e)
            is ApiException -> fetchDetails(e)
            is WrappedException -> fetchFeeds(e)
            else -> fetchFeeds(WrappedException(e))
        }
    }

    /** CAS token of [login], then its profile: a new session, or the failure's exception. */
    private suspend fun signIn(login: String, password: String): Result<Session> {
        // A Success must carry the token as a String, or the cast throws; a result that is neither
        // Success nor Failure fails with a WrappedException.
        val token = when (val r = DalreraAuthentication.requireInstance().casClient.createToken2(login, password)) {
            is DataResult.Success<*> -> r.result as String
            is DataResult.Failure -> return Result.failure(exceptionOf(r.error))
            else -> return Result.failure(WrappedException(Exception("no sign-in answer")))
        }
        // settingsStore takes the new token before the profile is read, as current() does for a
        // restored session.
        settingsStore.setToken(token)
        return readProfile(login, password, token)
    }

    private suspend fun readProfile(login: String, password: String, token: String): Result<Session> =
        when (val r = userRepository.getUserProfiles(token)) {
            is DataResult.Success<*> -> {
                val model = r.result as HeimdallUserProfilesWsModel
                // Keeps only the profile entries whose key equals some AccountDataKey's value,
                // paired with that key; other keys are dropped.
                val values = UserProfileMapper.profileToMap(model).mapNotNull { (key, value) ->
                    AccountDataKey.values().firstOrNull { it.value == key }?.let { it to value }
                }.toMap()
                val lines = UserProfileMapper.buildAccounts(login, model).toItemList()
                // gen8Profiles runs while session still holds the previous account, since callers
                // call open() only afterwards; that is how it finds the profile that was active
                // before.
                Result.success(Session(ActiveAccount(login, accountType), password, token, AccountData(login, values), lines, gen8Profiles(login, token)))
            }
            is DataResult.Failure -> Result.failure(exceptionOf(r.error))
        }

    /** The account's profiles (catalogue profiles service): the one active before stays active, else the first. */
    private suspend fun gen8Profiles(login: String, token: String): List<Gen8ProfileEntity> {
        // A failed or unexpected profiles answer gives no profiles instead of failing the sign-in.
        @Suppress("UNCHECKED_CAST")
        val models = (userRepository.fetchProfiles(token) as? DataResult.Success<*>)?.result as? List<Gen8ProfileWsModel> ?: return emptyList()
        // Example: if the old active id "p2" is in the new list, p2 stays active. If not, or with
        // no old session, the first valid model's id is used; with no valid model, no profile is
        // active.
        val activeId = session?.profiles?.firstOrNull { it.active }?.id?.takeIf { id -> models.any { it.id == id } }
            ?: models.firstOrNull { it.isValid() }?.id
        // Models that profileFromGen8 maps to null are dropped, so the list can be shorter than
        // the answer.
        return models.mapNotNull { profileFromGen8(it, it.id == activeId, login) }
    }

    /** The signed-in account's active profile, or null when none is signed in or it has none. */
    fun activeProfile(): Gen8Profile? = session?.profiles?.firstOrNull { it.active }.toSession()

    /** The signed-in account's data, or null when none is signed in. */
    fun currentData(): AccountData? = session?.data

    /** The signed-in account: the one kept in the database is read back the first time after a start. */
    private suspend fun current(): Session? {
        // The volatile flag lets later calls skip the mutex. It is checked again under the lock,
        // so two first calls restore only once, and a session that open() already set is not
        // replaced by the database one.
        if (!restored) restoring.withLock {
            // A restored session gives its token to settingsStore and its account to state, as a
            // sign-in would.
            if (!restored && session == null) session = restore()?.also { settingsStore.setToken(it.token); state.postValue(it.account) }
            restored = true
        }
        return session
    }

    /**
     * No account row, or a token that differs from the preferences' one, restores nothing and
     * leaves the user signed out. The database keeps no password, so a restored session's password
     * is "".
     */
    private suspend fun restore(): Session? {
        val account = database.getNextTvUserDao().loadAll().toModel() ?: return null
        // the container reads the same token from the account preferences: both must hold it
        val token = database.getNetworkAccountHistoryDao().getToken(account.login)
            ?.takeIf { it.token == context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("access_token", null) } ?: return null
        val profile = database.getBackEndTokenDao().getActiveProfile(account.login)
        return Session(account, "", token.token, database.getAccountDao().getByLogin(account.login).toGroup(),
            database.getTokenDao().getByLogin(account.login).toItemList(), listOfNotNull(profile))
    }

    /** Keeps [kept] (account, token, values, lines and profiles) in the database in place of the one before; null keeps none. */
    private suspend fun keepInDatabase(kept: Session?) {
        // All five tables are emptied first, so the database never holds more than one account;
        // with null, the method stops after the deletes.
        database.getNextTvUserDao().deleteAll()
        database.getNetworkAccountHistoryDao().deleteAll()
        database.getBackEndTokenDao().deleteAll()
        database.getAccountDao().deleteAll()
        database.getTokenDao().deleteAll()
        val login = kept?.account?.login ?: return
        database.getNextTvUserDao().insertAll(arrayOf(kept.account.toEntity()))
        database.getNetworkAccountHistoryDao().insertAll(arrayOf(Token(login, kept.token, Date())))
        // Values go in under their AccountDataKey's value, the key readProfile matched; a session
        // without data writes none.
        kept.data?.let { data -> database.getAccountDao().runInTransaction(login, AccountDataValues("user-profile", data.keyValues.mapKeys { it.key.value }), emptyMap()) }
        database.getTokenDao().runInTransaction(login, kept.lines.map {
            AccountLineEntity(null, login, it.type?.value, it.status, it.operator, it.infrastructure, it.offerType, it.loginRadius, it.msisdn, it.ottId, it.omtId, it.nexttvId, it.maxAllowedTvApps)
        })
        kept.profiles.forEach { database.getBackEndTokenDao().insertProfile(it) }
    }

    /**
     * The only place the session changes, in this order: memory, database, preferences token, then
     * observers. Setting restored also keeps a later current() from reading the database.
     */
    private suspend fun open(newSession: Session?) {
        // waits for a first read still running, which would else put back the account it read
        restoring.withLock { restored = true; session = newSession }
        keepInDatabase(newSession)
        // the container and the account data read the signed-in token from the account preferences
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("access_token", newSession?.token).apply()
        state.postValue(newSession?.account)
    }

    /**
     * Keeps the signed-in account and its password in the account store of the registry (the TV code
     * and a password change read it there); a sign-out ([password] null) takes it out again. The profile's sign-out
     * signs out twice at once (the activity's and the application's), and the store's list is not for two threads.
     */
    @Synchronized
    private fun keep(login: String, password: String?) {
        // When the account store can't be obtained, the call does nothing.
        val store = runCatching { AccountRegistry.current.getAccountSet(accountType).accountManagerWrapper }.getOrNull() ?: return
        try {
            // A sign-out removes the entry. Otherwise the account's password is updated, and when
            // the account isn't found it is added with that password; a not-found exception during
            // removal is swallowed.
            if (password == null) store.removeAccountByLogin(login) else store.updatePassword(store.getAccount(login), password)
        } catch (e: AccountStore.AccountNotFoundException) {
            if (password != null) store.addAccount(login, password)
        }
    }

    /**
     * Keeps the account, password and token but drops data, lines and profiles from memory and
     * database; with nobody signed in, nothing happens.
     */
    override suspend fun clearCache() {
        current()?.let { open(Session(it.account, it.password, it.token, null, emptyList())) }
    }

    override suspend fun syncAll(): ActiveAccount? = current()?.account

    /**
     * Unlike syncAll, which returns null, this throws SyncException when nobody is signed in.
     */
    override suspend fun syncFavorites(): ActiveAccount = current()?.account ?: throw SyncException(Exception("no account signed in"))

    /** Signs [lineName] in again with [password]; [activationDeviceCode] plays no part in an e-mail sign-in. */
    override suspend fun updateSettings(lineName: String, password: String, activationDeviceCode: String, currentAccount: FullOperations) {
        // On success the session is opened before the password is stored and the caller refreshes,
        // so the refresh sees the new account; each failure type goes to its matching callback on
        // the caller.
        signIn(lineName, password).fold({ open(it); keep(lineName, password); currentAccount.refresh() }) { e ->
            when (e) {
                is NetworkException -> currentAccount.fetchBanners(e)
                is ServerException -> currentAccount.fetchSearch(e)
                is ApiException -> currentAccount.fetchDetails(e)
                else -> currentAccount.fetchFeeds(WrappedException(e as Exception))
            }
        }
    }

    /** Forgets the password kept for silent sign-ins. */
    override suspend fun clearHistory() {
        // Sets the password to "" both in memory and in the account store, so a later loadItems
        // signs in with "".
        current()?.let { open(Session(it.account, "", it.token, it.data, it.lines, it.profiles)); keep(it.account.login, "") }
    }

    /** The signed-in account's token, or null when no account is signed in. */
    override suspend fun saveOperations(operations: BaseOperations): Any? = current()?.token

    override fun observeState(): LiveData<*> = state

    /** Reads the signed-in account's profile again in place of the kept one ([wipeData]: one that can't be read is dropped). */
    override suspend fun applyOperations(operations: ExtendedOperations, wipeData: Boolean) {
        // Re-reads with the kept token, with no new CAS sign-in. On success the new session
        // replaces the old; on failure, wipeData first drops data, lines and profiles through
        // clearCache, then the failure is reported.
        val current = current() ?: return
        readProfile(current.account.login, current.password, current.token)
            .fold({ open(it); operations.refresh() }) { if (wipeData) clearCache(); operations.report(it as Exception) }
    }

    /** Signs out. */
    override suspend fun reset() {
        // The store entry goes first, while current() still names the account. open(null) then
        // clears memory, database and preferences token, and it runs even when nobody is signed
        // in.
        current()?.let { keep(it.account.login, null) }
        open(null)
    }

    /**
     * Signs [lineName] in with [password] and hands its lines to [operation]; the session is kept only
     * when the operation accepts them, and the operation's result is returned.
     */
    override suspend fun replaceItems(lineName: String, password: String, operation: ListOperation): DataResult<*> {
        // A failed sign-in returns a Failure without calling the operation.
        val newSession = signIn(lineName, password).getOrElse { return DataResult.Failure(DataError<Unit>(it as Exception)) }
        // The operation must return a DataResult, or the cast throws; on anything but Success the
        // previous session is left as it was.
        val result = operation.save(newSession.lines) as DataResult<*>
        if (result is DataResult.Success<*>) {
            open(newSession)
            keep(lineName, password)
        }
        return result
    }

    /**
     * Silent sign-in of the kept account with the password its account store keeps (a password change updates it there);
     * an account the sign-in service refuses is signed out.
     */
    override suspend fun loadItems(operations: ReadOperations) {
        val current = current() ?: return
        // The account store's password wins; if the store has none or fails, the in-memory one is
        // used, which is "" for a restored session.
        val password = runCatching {
            AccountRegistry.current.getAccountSet(accountType).accountManagerWrapper.let { it.getPassword(it.getAccount(current.account.login)) }
        }.getOrDefault(current.password)
        signIn(current.account.login, password).fold({ open(it); operations.refresh() }) { e ->
            // refused by the sign-in service (an account it no longer knows): signed out
            if (e is ApiException) reset()
            // Wrapped failures go to loadFeeds, and all others, wrapped in SyncException, go to
            // loadChannels; after an ApiException, reset() has already signed out by the time
            // these run.
            if (e is WrappedException) operations.loadFeeds(e) else operations.loadChannels(SyncException(e as Exception))
        }
    }

    override suspend fun fetchLatest(): AccountData? = current()?.data

    override suspend fun getAccounts(): List<AccountLine> = current()?.lines.orEmpty()

    override suspend fun setFlags(isForAccount: Boolean, active: Boolean) {
        flags = isForAccount to active
    }

    /**
     * Clears memory, database and preferences token like reset(), but leaves the account store as
     * it is.
     */
    override suspend fun release() = open(null)
}
