/*
 * Pairs a login with its account type as plain strings, with no parcel support.
 */
package app.account2

data class ActiveAccount(
    val login: String,
    val accountType: String
)
