/*
 * Reads one value from an account's map; the result is null when the key is absent.
 */
package app.account2

fun AccountData.getAccountValue(accountDataKey: AccountDataKey): String? {
    return this.keyValues[accountDataKey]
}
