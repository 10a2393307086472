/*
 * Sets the activity's requested orientation directly; the activity is the only state held, so any
 * two instances for the same activity behave the same.
 */
package orientation

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Lets the player screens follow the device sensor: enable() hands the activity's orientation to
 * the sensor, disable() gives it back to the user's setting.
 */
class OrientationManager private constructor(private val activity: Activity) {

    companion object {
        /**
         * Returns a new wrapper on each call; nothing is cached.
         */
        fun getInstance(activity: Activity): OrientationManager = OrientationManager(activity)
    }

    fun enable() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    fun disable() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
