/*
 * Keeps running counts of how many activities are currently created, started and resumed, using
 * the lifecycle callbacks it receives. The created, started and paired resumed and paused
 * callbacks add or remove one from their atomic counter, and the getters read the current values.
 * The destroyed and stopped callbacks also reset dependent counts, so that started and resumed
 * never stay above zero once no activity is created, and resumed never stays above zero once none
 * is started.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicInteger

abstract class ActivityCounter : Application.ActivityLifecycleCallbacks {

    private val createdCount = AtomicInteger(0)
    private val startedCount = AtomicInteger(0)
    private val resumedCount = AtomicInteger(0)

    fun getCreatedCount(): Int = createdCount.get()
    fun getResumedCount(): Int = resumedCount.get()
    fun getStartedCount(): Int = startedCount.get()

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        createdCount.incrementAndGet()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // When the last created activity is destroyed, leftover started or resumed counts are
        // forced to zero. For example, created 1 and started 1 followed by a destroy with no stop
        // leaves created 0 and started 0.
        if (createdCount.decrementAndGet() == 0) {
            if (startedCount.get() > 0) {
                startedCount.set(0)
            }

            if (resumedCount.get() > 0) {
                resumedCount.set(0)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        resumedCount.decrementAndGet()
    }

    override fun onActivityResumed(activity: Activity) {
        resumedCount.incrementAndGet()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        startedCount.incrementAndGet()
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount.decrementAndGet() == 0) {
            // Last activity stopped : app is hidden
            if (resumedCount.get() > 0) {
                // Reset in case a pause event was missed
                resumedCount.set(0)
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(ActivityCounter::class.java)
    }
}
