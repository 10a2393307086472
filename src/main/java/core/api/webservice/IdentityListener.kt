/*
 * A single-method callback with no arguments: it signals a change without carrying the identities.
 */
package core.api.webservice

/** Told when the stored identities changed. */
interface IdentityListener {
    fun onIdentitiesChanged()
}
