/*
 * Stand-in for the statistics SDK the app calls as stats.StatsTracker; no registry serves it. It
 * keeps the site key it is started with and the user's consent in the app's preferences, and sends
 * nothing.
 */
package stats

import android.content.Context

class StatsTracker private constructor() {

    fun init(context: Context, key: String) {
        prefs(context).edit().putString("key", key).apply()
    }

    fun setConsent(context: Context, consent: StatsConsent) {
        prefs(context).edit().putString("consent", consent.name).apply()
    }

    private fun prefs(context: Context) = context.getSharedPreferences("stats_tracker", Context.MODE_PRIVATE)

    companion object {
        private val instance = StatsTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
