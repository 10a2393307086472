/*
 * Holds a FirebaseAnalytics instance that is obtained only when first needed.
 */
package app.analytics

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import org.slf4j.LoggerFactory

class AnalyticsHolder {

    /**
     * Resolved on the first read of value. The default lazy mode synchronizes, so concurrent first
     * reads create it once.
     */
    private val analytics = lazy { createAnalytics() }

    companion object {

        private fun createAnalytics(): FirebaseAnalytics {
            return Firebase.analytics
        }

        private val logger = LoggerFactory.getLogger(AnalyticsHolder::class.java)
    }
}
