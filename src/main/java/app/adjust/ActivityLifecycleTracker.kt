/*
 * Passes activity lifecycle changes to the Adjust SDK so it can track foreground use: each resume
 * calls Adjust.onResume, each pause calls Adjust.onPause, and the other callbacks do nothing.
 */
package app.adjust

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import org.slf4j.LoggerFactory

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    companion object {
        private val logger = LoggerFactory.getLogger(ActivityLifecycleTracker::class.java)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * AdjustManager registers this tracker only after Adjust.onCreate, so these calls reach an SDK
     * that is already configured.
     */
    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
