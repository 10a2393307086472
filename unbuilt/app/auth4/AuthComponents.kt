package app.auth4

import app.account.AccountStore
import app.account.CasApi
import app.account.TokenService
import app.account.UserProfileManager

/**
 * Groups the account store, token service, password provider and profile manager so they are
 * passed around as one unit.
 */
class AuthComponents(
        val accountManagerWrapper: AccountStore,
        val tokenManager: TokenService,
        val passwordProvider: CasApi,
        private val userProfileManager: UserProfileManager
)
