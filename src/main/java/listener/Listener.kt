/*
 * Turns the app's version check into a settings reset signal.
 */
package listener

import services.core.status.AppUpdateListener

/** Told when the app's settings are to be reset: always when the version changed, counters too when [clear]. */
interface Listener : AppUpdateListener {
    fun onSettingsChanged(clear: Boolean)

    /**
     * The version check result is passed straight to onSettingsChanged, so updated becomes clear.
     */
    override fun onVersionChecked(updated: Boolean) = onSettingsChanged(updated)
}
