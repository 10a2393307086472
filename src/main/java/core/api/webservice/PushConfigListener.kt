/*
 * A single-method callback with no arguments: it signals a change without carrying the new
 * configuration.
 */
package core.api.webservice

/** Told when the stored push configuration (token, push id, notification state) changes. */
interface PushConfigListener {
    fun onPushConfigChanged()
}
