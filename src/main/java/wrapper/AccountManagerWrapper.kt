package wrapper

import accounts.CasApi
import accounts.UserProfileManager

/** The user profiles of the CAS account type, over its CAS repository (the app's createAuthComponents builds it). */
class AccountManagerWrapper(private val casApi: CasApi) : UserProfileManager
