/*
 * A single callback with no state of its own, given the account type, the login and the new
 * password together.
 */
package app.rules

/** Told of a password the account-security service accepted, to keep the stored one in step. */
interface Rules {
    fun notifyChanged(accountType: String, login: String, newPassword: String)
}
