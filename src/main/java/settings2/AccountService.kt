/*
 * Account repository that can push an account's details to a remote service through a lazily built
 * ChangePasswordService. The service gets its endpoint settings and network client from the
 * DalreraAuthentication instance. When that query changes a password, it stores the new one in the
 * local account manager. Each lazy value is resolved on first use, not at construction, so the
 * authentication instance must be available before the first syncAccount call.
 */
package settings2

import app.account3.AccountDataRepository
import app.account3.AccountDataServiceCallback
import account.AccountRegistry
import android.content.Context
import app.auth.CasAuthContext
import app.auth.RuleSource
import app.auth.ContentSource
import app.auth.QueryHandler
import auth2.DalreraAuthentication
import authdata.AuthenticationDataService
import authentication.ChangePasswordService
import app.device.ErrorManager
import okhttp3.OkHttpClient
import logging.Logger2
import logging.LoggerFactory
import app.rules.Rules
import app.report.callback.ReportCallback
import accounts.AccountStore

public class AccountService : AccountDataRepository {
    /**
     * Resolved on first access, so requireInstance runs then, not when the repository is built.
     */
    private val contentSource: ContentSource by lazy { DalreraAuthentication.requireInstance().callback }

    private val casAuthContext: CasAuthContext by lazy { DalreraAuthentication.requireInstance().authenticationConfig }

    private val queryHandler: QueryHandler by lazy {
        // Building this handler also forces casAuthContext. The dependencies point back to this
        // service, so source and connection reads reach contentSource lazily.
        ChangePasswordService(casAuthContext, AccountDependencies(rest = this, store = PasswordUpdater()))
    }

    public constructor(
        authenticationDataService: AuthenticationDataService,
        errorProvider: ErrorManager,
        accountDataServiceCallback: AccountDataServiceCallback,
        context: Context
    ) : super(authenticationDataService, errorProvider, accountDataServiceCallback, context)

    /**
     * Missing token, login or current account type are sent as empty strings. For example, with no
     * current account the last argument is "".
     */
    suspend fun syncAccount(accountType: String, userId: String) = queryHandler.execute(fetchActiveAccountToken().orEmpty(), getLogin().orEmpty(), accountType, userId, getCurrentAccount()?.accountType.orEmpty())

    public class PasswordUpdater : Rules {
        // Finds the account set for accountType and writes newPassword onto the account matching
        // login. A missing account or store failure leaves nothing changed.
        override fun notifyChanged(accountType: String, login: String, newPassword: String): Unit {
            try {
                AccountRegistry.current.getAccountSet(accountType).accountManagerWrapper.apply {
                    this.updatePassword(getAccount(login), newPassword)
                }
            } catch (ignore: AccountRegistry.AccountNotFoundException) {
                // a failed password update is silently ignored
            } catch (ignore: AccountStore.StoreException) {
            }
        }
    }

    public class AccountDependencies : RuleSource {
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
         * Each call reads through the owning service's lazy contentSource, so the first call may
         * trigger DalreraAuthentication lookup.
         */
        override fun getSource(): ReportCallback = rest.contentSource.source
        override fun getConnection(): OkHttpClient = rest.contentSource.connection
        override fun getRules(): Rules {
            return store
        }
    }

    public companion object Companion {
        private val LOG: Logger2 = LoggerFactory.getLogger(AccountService::class.java)
    }
}
