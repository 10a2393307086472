/*
 * Declares an internal class holding nothing but a class-level logger.
 */
package app.analytics

import org.slf4j.LoggerFactory

internal class AnalyticsDefaults {

    companion object {

        private val logger = LoggerFactory.getLogger(AnalyticsDefaults::class.java)
    }
}
