/*
 * Compile-time constants, so callers inline the values 1 and 2.
 */
package app

/** Settings of app.data.SettingsProvider that have no switch on screen (the DRM modes). */
object SettingKey {
    const val PERSISTENT_MODE = 1
    const val SECURE_STOP = 2
}
