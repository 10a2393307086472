/*
 * Provides account operations by forwarding the RepositoryApi calls to authenticationDataService
 * and adding its own flows for the NextTv account and password rules. The account token comes from
 * running an ErrorReportingCallback through saveOperations, and that token is passed to
 * NextTvAccountRepository. A missing token, account or id becomes Failure(AppError(UserNotFound)),
 * and remote failures are passed on with their own error. Sync and token calls give their errors
 * to the ErrorManager through the callback, not to the caller. Password rules come from the remote
 * source and fall back to fixed local rules.
 */
package app.account3

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.account2.AccountData
import app.account2.AccountDataKey
import app.account2.AccountLine
import app.account2.AccountLineType
import app.account2.ActiveAccount
import app.account2.getAccountValue
import app.account4.NextTvAccount
import app.account4.NextTvError.UserNotFound
import app.account4.PasswordRule
import app.account4.PasswordRules
import app.account4.PasswordRulesException
import app.account4.PasswordRulesException.ErrorType.First as TypeA
import app.account4.PasswordRulesException.ErrorType.Second as TypeB
import app.account4.PasswordRulesException.ErrorType.Third as TypeC
import app.account4.PasswordRulesException.ErrorType.Fourth as TypeD
import app.account4.PasswordRulesException.ErrorType.Fifth as TypeE
import app.account4.PasswordRulesException.ErrorType.Sixth as TypeF
import app.account4.PasswordRulesException.ErrorType.Seventh as TypeG
import app.account4.PasswordRulesException.ErrorType.Eighth as TypeH
import app.account4.PasswordRulesException.ErrorType.Ninth as TypeI
import app.account4.UiMessage.ExceptionMessage
import app.account4.UiMessage.GenericMessage
import app.checkline.ApiException
import app.checkline.BaseOperations
import app.checkline.CheckLineException
import app.checkline.DatabaseException
import app.checkline.ExtendedOperations
import app.checkline.FullOperations
import app.checkline.ListOperation
import app.checkline.NetworkException
import app.checkline.ParseException2
import app.checkline.ReadOperations
import app.checkline.RepositoryApi
import app.checkline.RequestTimeoutException
import app.checkline.ServerException
import app.checkline.StorageException
import app.checkline.SyncException
import app.checkline.WrappedException
import app.device.ErrorManager
import account.NextTvAccountRepository
import account.PasswordRulesRepository
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataError.AppError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.DataResult.Failure
import com.dalrera.android.services.common.api.data.DataResult.Success

/**
 * Abstract base whose RepositoryApi members all forward to authenticationDataService, some casting
 * the result to an account type. The same accountDataServiceCallback builds both data sources and
 * is told of account changes by logout and refreshAccount.
 */
abstract class AccountDataRepository(
    private val authenticationDataService: RepositoryApi,
    private val errorProvider: ErrorManager,
    /** To make data calls to webservice */
    private val accountDataServiceCallback: AccountDataServiceCallback,
    context: Context
) : RepositoryApi {

    companion object {

        private val logger = org.slf4j.LoggerFactory.getLogger(AccountDataRepository::class.java)
    }

    // ================================================================================================================================== //
    // ======================================================== AccountDataCall ========================================================= //
    // ================================================================================================================================== //

    class ErrorReportingCallback(private val methodCall: String, private val errorProvider: ErrorManager) : ExtendedOperations {

        /**
         * Does nothing here; only the fetch overloads below report anything.
         */
        override suspend fun refresh() = Unit

        /**
         * Each overload below wraps its exception in a PasswordRulesException with a fixed
         * ErrorType and the methodCall label, then gives it to errorProvider, so a logged error
         * shows both the failure kind and which repository call caused it. NetworkException maps
         * to Fourth, WrappedException to Second, and so on; every exception type maps to its own
         * ErrorType.
         */
        override suspend fun fetchBanners(exception: NetworkException) = errorProvider.addError(PasswordRulesException(TypeD, exception, methodCall))

        override suspend fun fetchFeeds(exception: WrappedException) = errorProvider.addError(PasswordRulesException(TypeB, exception, methodCall))

        override suspend fun fetchChannels(exception: SyncException) = errorProvider.addError(PasswordRulesException(TypeG, exception, methodCall))

        override suspend fun fetchSearch(exception: ServerException) = errorProvider.addError(PasswordRulesException(TypeA, exception, methodCall))

        override suspend fun fetchGuide(exception: ParseException2) = errorProvider.addError(PasswordRulesException(TypeF, exception, methodCall))

        override suspend fun fetchDetails(exception: ApiException) = errorProvider.addError(PasswordRulesException(TypeC, exception, methodCall))

        override suspend fun fetchPlaylist(exception: DatabaseException) = errorProvider.addError(PasswordRulesException(TypeI, exception, methodCall))

        override suspend fun fetchGenres(exception: StorageException) = errorProvider.addError(PasswordRulesException(TypeE, exception, methodCall))

        override suspend fun fetchRecommendations(exception: RequestTimeoutException) = errorProvider.addError(PasswordRulesException(TypeH, exception, methodCall))
    }

    /**
     * Resolved once from resources when the repository is built; protected, so only subclasses
     * read it.
     */
    protected val errorMessage = context.getString(app.accountres.R.string.account2_errorMessage)

    /** Data Sources */
    private val nextTvDataSource = NextTvAccountRepository(accountDataServiceCallback)
    /**
     * Both data sources are built with the same callback when the repository is constructed.
     */
    private val passwordRulesDataSource = PasswordRulesRepository(accountDataServiceCallback)

    // ================================================================================================================================== //
    // ========================================================== Calls data ============================================================ //
    // ================================================================================================================================== //

    /** Data Calls to cache in memory */
    private val activeAccountTokenCall by lazy { createActiveAccountTokenCall(this) }

    /**
     * The "getActiveAccountToken" label tags any error raised while the token is read; because of
     * the lazy delegate, one callback instance is reused for every token fetch.
     */
    private fun createActiveAccountTokenCall(repository: AccountDataRepository): ErrorReportingCallback = ErrorReportingCallback("getActiveAccountToken", errorProvider = repository.errorProvider)

    /**
     * Created on the first syncData call and then reused for every later sync, with the label
     * "syncDataCallback".
     */
    private val syncDataCall by lazy { createSyncDataCall(this) }

    /** Creates the callback behind [syncDataCall] */
    private fun createSyncDataCall(repository: AccountDataRepository): ErrorReportingCallback = ErrorReportingCallback("syncDataCallback", errorProvider = repository.errorProvider)

    /** Fallback rules used when the remote password rules cannot be loaded */
    private val passwordRules = PasswordRules(
        rules = listOf(
            PasswordRule(regexp = "^.{8,40}$".toRegex(), description = context.getString(app.accountres.R.string.account2_account_password_rules_length)),
            PasswordRule(regexp = "(?=.*[a-z])(?=.*[A-Z])".toRegex(), description = context.getString(app.accountres.R.string.account2_account_password_rules_uppercase)),
            PasswordRule(regexp = "\\d+".toRegex(), description = context.getString(app.accountres.R.string.account2_account_password_rules_digit))
        ), validationRule = PasswordRule(regexp = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d@$!%*?&]{8,40}$".toRegex(), description = context.getString(app.accountres.R.string.account2_account_password_rules_final_validation))
    )

    // ================================================================================================================================== //
    // =============================================================== API =============================================================== //
    // ================================================================================================================================== //

    override suspend fun clearCache() = authenticationDataService.clearCache()

    /**
     * The as cast lets null through but throws ClassCastException if the service returns a
     * non-null value of another type; getLogin, getCurrentAccount and deleteAccount all depend on
     * this result.
     */
    override suspend fun syncAll(): ActiveAccount? = authenticationDataService.syncAll() as ActiveAccount?

    override suspend fun syncFavorites(): ActiveAccount = authenticationDataService.syncFavorites() as ActiveAccount

    override suspend fun updateSettings(lineName: String, password: String, activationDeviceCode: String, currentAccount: FullOperations) = authenticationDataService.updateSettings(lineName, password, activationDeviceCode, currentAccount)

    override suspend fun clearHistory() = authenticationDataService.clearHistory()

    /**
     * The token flow uses this method: fetchActiveAccountToken passes its callback here and reads
     * the returned value as a String.
     */
    override suspend fun saveOperations(operations: BaseOperations): Any? = authenticationDataService.saveOperations(operations)

    override fun observeState(): LiveData<*> = authenticationDataService.observeState()

    override suspend fun applyOperations(operations: ExtendedOperations, wipeData: Boolean) = authenticationDataService.applyOperations(operations, wipeData)

    override suspend fun reset() = authenticationDataService.reset()

    /**
     * The result is cast to DataResult so linkNextTvAccount can branch on Success or Failure.
     */
    override suspend fun replaceItems(lineName: String, password: String, operation: ListOperation): DataResult<*> = authenticationDataService.replaceItems(lineName, password, operation) as DataResult<*>

    override suspend fun loadItems(operations: ReadOperations) = authenticationDataService.loadItems(operations)

    override suspend fun fetchLatest(): AccountData? = authenticationDataService.fetchLatest() as AccountData?

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAccounts(): List<AccountLine> = authenticationDataService.getAccounts() as List<AccountLine>

    override suspend fun setFlags(isForAccount: Boolean, active: Boolean) = authenticationDataService.setFlags(isForAccount, active)

    override suspend fun release() = authenticationDataService.release()

    /**
     * A null result means no token is available; getNextTvAccount, updateAccount and deleteAccount
     * all turn that null into UserNotFound before they make any remote call.
     */
    suspend fun fetchActiveAccountToken(): String? = authenticationDataService.saveOperations(activeAccountTokenCall) as String?

    /** The signed-in account's login, or null when none is signed in. */
    suspend fun getLogin(): String? = syncAll()?.login

    /**
     * Same value as syncAll, including null when no account is signed in.
     */
    suspend fun getCurrentAccount(): ActiveAccount? = syncAll()

    /**
     * Same result as getNextTvAccount.
     */
    suspend fun getUserProfile(): DataResult<NextTvAccount> = getNextTvAccount()

    /** Signs the account out and tells the app. */
    suspend fun logout() = reset().also { accountDataServiceCallback.onAccountChanged(true) }

    /**
     * Reads the signed-in account again ([wipeData]: its kept data dropped if it can't be read); errors go to the error provider. With
     * [notify], the app is told.
     */
    suspend fun refreshAccount(wipeData: Boolean, notify: Boolean) = syncData(wipeData).also { if (notify) accountDataServiceCallback.onAccountChanged(wipeData) }

    /**
     * Syncs without wiping data and, unlike refreshAccount, never calls onAccountChanged.
     */
    suspend fun refresh() = syncData(false)

    /**
     * Reads the token, then loads the remote account with it and converts the response with
     * toAccountInfo.
     */
    suspend fun getNextTvAccount(): DataResult<NextTvAccount> {
        // With no token the remote source is never called.
        val activeAccountToken = fetchActiveAccountToken() ?: return Failure(AppError(UserNotFound))
        val remoteAccountResponse = nextTvDataSource.getAccount(activeAccountToken)
        return when (remoteAccountResponse) {
            is Success -> {
                // A successful response can still fail here: a null from toAccountInfo is reported
                // as UserNotFound.
                val nextTvAccount = remoteAccountResponse.result.toAccountInfo()
                if (nextTvAccount != null) {
                    Success(nextTvAccount)
                } else {
                    Failure(AppError(UserNotFound))
                }
            }

            is Failure -> Failure(remoteAccountResponse.error)
        }
    }

    /**
     * Any remote failure returns the local passwordRules, so callers always get a rule set. In
     * those local rules the validationRule is anchored and allows only letters, digits and
     * @$!%*?&, so "Abcdefg1" (8 characters, both cases, a digit) matches it, while "Abcdefg1#"
     * does not because "#" is outside the allowed set.
     */
    suspend fun getPasswordRules(): PasswordRules {
        val remoteRulesResponse = passwordRulesDataSource.getPasswordRules()
        return when (remoteRulesResponse) {
            is Success -> remoteRulesResponse.result.toPasswordRules()
            is Failure -> passwordRules
        }
    }

    /**
     * Errors raised during the sync reach errorProvider through syncDataCall, not the caller;
     * wipeData is passed through unchanged.
     */
    suspend fun syncData(wipeData: Boolean) = authenticationDataService.applyOperations(syncDataCall, wipeData)

    /**
     * Needs a token first; a successful remote response is reduced to Success(Unit), and a failure
     * keeps the remote error.
     */
    suspend fun updateAccount(firstName: String?, lastName: String?, email: String, lineName: String, password: String): DataResult<Unit> {
        val activeAccountToken = fetchActiveAccountToken() ?: return Failure(AppError(UserNotFound))
        return when (val nextTvResponse = nextTvDataSource.updateAccount(firstName, lastName, email, lineName, password, activeAccountToken)) {
            is Success -> Success(Unit)
            is Failure -> Failure(nextTvResponse.error)
        }
    }

    /**
     * Needs no token, so it works when no account is signed in.
     */
    suspend fun createAccount(firstName: String, lastName: String, email: String, lineName: String, password: String): DataResult<Unit> = when (val nextTvResponse = nextTvDataSource.createAccount(firstName, lastName, email, lineName, password)) {
        is Success -> Success(Unit)
        is Failure -> Failure(nextTvResponse.error)
    }

    /**
     * Checks three preconditions in order, the active account, its latest data and the token, and
     * returns UserNotFound at the first one that is missing.
     */
    suspend fun deleteAccount(): DataResult<Unit> {
        val activeAccount = syncAll() ?: return Failure(AppError(UserNotFound))
        val accountData = fetchLatest() ?: return Failure(AppError(UserNotFound))

        val activeAccountToken = fetchActiveAccountToken() ?: return Failure(AppError(UserNotFound))

        val nextTvId = accountData.getAccountValue(AccountDataKey.NextTvId)
        val ascId = accountData.getAccountValue(AccountDataKey.AscId)
        // TextUtils.isEmpty is true for both null and "", so past this check both ids are
        // non-empty and the !! below cannot throw.
        if (TextUtils.isEmpty(nextTvId) || TextUtils.isEmpty(ascId)) {
            return Failure(AppError(UserNotFound))
        }
        // The login comes from the active account read at the start, and the two ids come from the
        // stored account data.
        return when (val nextTvResponse = nextTvDataSource.deleteAccount(activeAccount.login, nextTvId!!, ascId!!, activeAccountToken)) {
            is Success -> Success(Unit)
            is Failure -> Failure(nextTvResponse.error)
        }
    }

    /** Succeeds with [token] only when the account has a NEXTTV line */
    class NextTvIdFinder(private val token: String): ListOperation {

        /**
         * Succeeds with the token as soon as any line has type NEXTTV. An empty list or a list
         * with no such line gives a Failure that holds a CheckLineException.
         */
        override suspend fun save(newAccount: List<AccountLine>): DataResult<String> {
            return if (newAccount.firstOrNull { it.type == AccountLineType.NEXTTV } != null) {
                Success(token)
            } else {
                Failure(DataError<Unit>(CheckLineException(Unit)))
            }
        }
    }

    /**
     * Replaces the items for lineName and password, using NextTvIdFinder to decide whether the new
     * lines count as a linked NextTv account; any token returned on success is dropped and
     * Success(Unit) is given instead.
     */
    suspend fun linkNextTvAccount(activeAccountToken: String, lineName: String, password: String): DataResult<*> {
        // Both flags are cleared before the replace runs, so they stay cleared even when the link
        // fails.
        setFlags(false, false)
        val nextTvAccountLinkResponse = replaceItems(lineName, password, NextTvIdFinder(activeAccountToken))
        return when (nextTvAccountLinkResponse) {
            is Success -> Success(Unit)
            is Failure -> when(nextTvAccountLinkResponse.error.exception) {
                is CheckLineException ->  {
                    // A CheckLineException here comes from NextTvIdFinder finding no NEXTTV line,
                    // and it is shown as a generic message.
                    Failure(AppError(GenericMessage))
                }
                else -> {
                    // Any other failure is cast to Exception and wrapped, so the UI can show that
                    // exception's own message.
                    Failure(AppError(ExceptionMessage(nextTvAccountLinkResponse.error.exception as Exception)))
                }
            }
        }
    }
}
