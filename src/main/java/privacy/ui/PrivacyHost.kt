/*
 * Privacy screens hand link opening to their hosting activity.
 */
package privacy.ui

/**
 * Implemented by the activity hosting the privacy screens: opens the links they show (policy, terms).
 */
interface PrivacyHost {
    fun openUrl(url: String)
}
