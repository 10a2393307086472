package account

import app.account2.AccountData
import app.account2.AccountDataKey

/** Login and password of the signed-in account, as the account store keeps them. */
data class Credentials(val login: String, val password: String)

/** The value the account holds under [key], null when it holds none. */
fun accountValue(account: AccountData, key: AccountDataKey): String? = account.keyValues[key]
