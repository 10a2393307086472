package app.analytics

import e20.e_2

/**
 * Currently holds only a logger.
 */
internal class AnalyticsDefaults {

    companion object {

        private val logger = e_2.k(AnalyticsDefaults::class.java)
    }
}
