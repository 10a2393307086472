/*
 * Builds one process-wide registry of authentication component sets, keyed by account type. The
 * Builder collects settings, a callback and the sets; build() checks them and stores a new
 * registry in the companion's instance, which current returns. Constructing the registry wires
 * every set's token manager and account manager wrapper to one shared listener dispatcher, and
 * gives each wrapper the callback. The account service is created from the settings on first use,
 * so build() must run before current or getService is reached.
 */
package account

import app.auth4.AuthComponents
import org.slf4j.LoggerFactory
import app.auth5.AuthListenerDispatcher
import app.account5.AccountRepository
import accounts.AccountCallback
import accounts.AccountService
import app.service2.ApplicationSettings

class AccountRegistry private constructor(
    private val settings: ApplicationSettings,
    private val accountSets: Map<String, AuthComponents>,
    private val accountCallback: AccountCallback,
) {
    /**
     * One dispatcher is shared by all sets, so events from every token manager and account manager
     * wrapper arrive at the same object.
     */
    private val store = AuthListenerDispatcher()

    /**
     * Built on the first getService call rather than at construction; later calls return that same
     * instance.
     */
    private val lazyService: Lazy<AccountService> = lazy {
        AccountRepository(settings)
    }

    /**
     * Runs once per registry, over each set that was added to the builder before build().
     */
    init {
        for (accountSet in accountSets.values) {
            accountSet.tokenManager.setListener(store)
            accountSet.accountManagerWrapper.setListener(store)
            accountSet.accountManagerWrapper.setAccountCallback(accountCallback)
        }
    }

    class AccountNotFoundException : Exception()
    companion object {
        private val logger = LoggerFactory.getLogger(AccountRegistry::class.java)

        /**
         * Holds the most recently built registry; each successful build() replaces it.
         */
        private var instance: AccountRegistry? = null

        /**
         * Throws IllegalStateException until build() has completed at least once.
         */
        val current: AccountRegistry
            get() = instance ?: throw IllegalStateException("DalreraAccount not initialized")

        /**
         * The !! are covered by build()'s null checks, which run before this call.
         */
        private fun createInstance(builder: Builder) {
            val settings = builder.getSettings()!!
            val accountSets = builder.getAccountSets()
            val accountCallback = builder.getAccountCallback()!!
            instance = AccountRegistry(settings, accountSets, accountCallback)
        }

        fun getBuilder(): Builder {
            return Builder()
        }
    }

    class Builder() {
        private val accountSets: MutableMap<String, AuthComponents> = HashMap()
        private var settings: ApplicationSettings? = null
        private var accountCallback: AccountCallback? = null

        fun setAccountCallback(accountCallback: AccountCallback): Builder {
            this.accountCallback = accountCallback
            return this
        }

        /**
         * A second call with the same account type replaces the earlier set.
         */
        fun addAccountSet(accountType: String, accountManagerSet: AuthComponents): Builder {
            this.accountSets[accountType] = accountManagerSet
            return this
        }

        fun setSettings(dalreraApplicationSettings: ApplicationSettings): Builder {
            this.settings = dalreraApplicationSettings
            return this
        }

        /**
         * Checks settings, then account sets, then the callback, and throws IllegalStateException
         * at the first missing one; it returns nothing, so the result is read through current.
         */
        fun build() {
            if (settings == null) {
                throw IllegalStateException("DalreraApplicationSettings should be set")
            }
            if (accountSets.isEmpty()) {
                throw IllegalStateException("At least one AccountSet should be added")
            }
            if (accountCallback == null) {
                throw IllegalStateException("AccountCallback should be set")
            }
            AccountRegistry.createInstance(this)
        }

        fun getAccountCallback(): AccountCallback? {
            return accountCallback
        }

        fun getAccountSets(): MutableMap<String, AuthComponents> {
            return accountSets
        }

        fun getSettings(): ApplicationSettings? {
            return settings
        }
    }
    /**
     * Throws AccountNotFoundException for any account type that was not added to the builder.
     */
    fun getAccountSet(accountType: String): AuthComponents {
        return accountSets[accountType] ?: throw AccountNotFoundException()
    }
    fun getService(): AccountService {
        return lazyService.value
    }
}
