/*
 * Bundles the account store, token service, CAS API and user profile manager so callers receive
 * them together.
 */
package app.auth4

import accounts.AccountStore
import accounts.CasApi
import accounts.TokenService
import accounts.UserProfileManager

class AuthComponents(
        val accountManagerWrapper: AccountStore,
        val tokenManager: TokenService,
        val passwordProvider: CasApi,
        private val userProfileManager: UserProfileManager
)
