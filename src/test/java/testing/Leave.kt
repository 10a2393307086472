/*
 * Calls the activity's lifecycle methods directly through the instrumentation. Pause, stop and
 * destroy must keep this order, which is the order the system uses to take an activity down.
 */
package testing

import android.app.Activity
import androidx.test.platform.app.InstrumentationRegistry

/**
 * The user leaves the app on [activity] (started by Launcher.start), as the system then
 * calls it: paused and stopped, then destroyed when [back] (backed out of it rather than sent home).
 */
fun leaveTheApp(activity: Activity, back: Boolean = true) = InstrumentationRegistry.getInstrumentation().run {
    callActivityOnPause(activity)
    callActivityOnStop(activity)
    if (back) callActivityOnDestroy(activity)
}
