/*
 * GROUP is a resource id that serves as the dialogs' lock key.
 */
package app.privacy2

/** The group the privacy dialogs take in the application's group locker: one group's dialog shows at a time. */
object PrivacyLocks {
    val GROUP = res.R.id.privacy_lock_group
}
