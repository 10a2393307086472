package settings2

import app.account3.AccountDataRepository
import app.account3.AccountDataServiceCallback
import account2.AccountRegistry
import android.content.Context
import app.auth.CasAuthContext
import auth.ChangePasswordDependencies
import app.auth.ContentSource
import app.auth.QueryHandler
import auth2.AuthenticationProvider
import authdata.AuthenticationDataService
import authentication.ChangePasswordService
import errors.ErrorProvider
import okhttp3.OkHttpClient
import logging.Logger2
import logging.LoggerFactory
import password.PasswordChanger
import app.report.callback.ReportCallback
import store.AccountStore

public class AccountService : AccountDataRepository {
    /**
     * Resolved lazily from the authentication provider singleton, so it must be set up before the
     * first sync.
     */
    private val contentSource: ContentSource by lazy { AuthenticationProvider.getInstance().callback }

    private val casAuthContext: CasAuthContext by lazy { AuthenticationProvider.getInstance().config }

    /**
     * Built on first use so the authentication provider is only read when a sync actually runs,
     * not at construction.
     */
    private val queryHandler: QueryHandler by lazy {
        ChangePasswordService(casAuthContext, AccountDependencies(rest = this, store = PasswordUpdater()))
    }

    public constructor(
        authenticationDataService: AuthenticationDataService,
        errorProvider: ErrorProvider,
        accountDataServiceCallback: AccountDataServiceCallback,
        context: Context
    ) : super(authenticationDataService, errorProvider, accountDataServiceCallback, context)

    /**
     * Absent starter pack and promo tokens are sent as empty strings rather than null; the lock
     * token is passed as returned.
     */
    suspend fun syncAccount(accountType: String, userId: String) = queryHandler.execute(starterPackToken().orEmpty(), promoToken().orEmpty(), accountType, userId, lockToken())

    public class PasswordUpdater : PasswordChanger {
        // An unknown account type or store failure is swallowed, so callers cannot tell whether
        // the password changed.
        override fun updatePassword(accountType: String, login: String, newPassword: String): Unit {
            try {
                AccountRegistry.getInstance().getAccountSet(accountType).store.apply {
                    // The account is looked up by login in the same store that then saves the new
                    // password.
                    this.changePassword(getAccount(login), newPassword)
                }
            } catch (ignore: AccountRegistry.AccountNotFoundException) {
                // a failed password update is silently ignored
            } catch (ignore: AccountStore.StoreException) {
            }
        }
    }

    public class AccountDependencies : ChangePasswordDependencies {
        private val rest: AccountService
        private val store: PasswordUpdater

        public constructor(
            rest: AccountService,
            store: PasswordUpdater
        ) {
            this.rest = rest
            this.store = store
        }

        /**
         * Reads through the service's lazy content source, so the first call triggers provider
         * lookup.
         */
        override fun getSourceId(): ReportCallback = rest.contentSource.sourceId
        override fun getHttpClient(): OkHttpClient = rest.contentSource.httpClient
        override fun getSettings(): PasswordChanger {
            return store
        }
    }

    public companion object Companion {
        private val LOG: Logger2 = LoggerFactory.getLogger(AccountService::class.java)
    }
}
