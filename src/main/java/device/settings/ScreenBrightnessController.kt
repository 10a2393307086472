/*
 * Reads and overrides the brightness of one activity's window. fromActivity works out a fallback
 * level from system settings once, as a 0..1 fraction. getBrightness reports the window's own
 * override when one is set and that fallback otherwise. setBrightness and resetBrightness write
 * the override back through the window's layout attributes.
 */
package device.settings

import android.app.Activity
import android.provider.Settings
import logging.LoggerFactory

/**
 * Controller for adjusting screen brightness.
 * Provides access to current brightness settings and allows adjustment.
 */
class ScreenBrightnessController private constructor(
    private val activity: Activity,
    private val brightness: Float,
) {

    fun getBrightness(): Float {
        val current = activity.window.attributes.screenBrightness
        // A negative value means the window has no override of its own, so the fallback captured
        // at creation is returned instead.
        return if (current < 0f) brightness else current
    }

    fun resetBrightness() {
        // -1f clears the override, so later getBrightness calls return the fallback again.
        setBrightness(-1f)
    }

    fun setBrightness(brightness: Float) {
        val attrs = activity.window.attributes
        attrs.screenBrightness = brightness
        // Assigning the attributes back is what makes the window apply the change; editing the
        // returned object alone does not.
        activity.window.attributes = attrs
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ScreenBrightnessController::class.java)

        fun fromActivity(activity: Activity): ScreenBrightnessController {
            val attrs = activity.window.attributes
            val brightness = attrs.screenBrightness
            // Mid-range level unless the system brightness is set manually
            var level = 128
            try {
                val mode = Settings.System.getInt(
                    activity.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                )
                if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                    level = Settings.System.getInt(
                        activity.contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS,
                    )
                }
            } catch (exception: Settings.SettingNotFoundException) {
            }
            // The system level runs 0..255, so a manual 204 gives 0.8f and the default 128 about
            // 0.502f; a missing setting keeps 128.
            return ScreenBrightnessController(activity, level / 255.0f)
        }
    }
}
