package wrapper

import accounts.CasApi
import accounts.UserProfileManager

/** The user profiles of the app's account type, reached through its CAS repository. */
class AccountManagerWrapper(val casApi: CasApi) : UserProfileManager
