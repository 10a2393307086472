/*
 * Stand-in for the partner tracking SDK the app calls as partner.PartnerTracker; no registry serves
 * it. It keeps the user's consent in the app's preferences and sends nothing.
 */
package partner

import android.content.Context

class PartnerTracker private constructor() {

    fun init(context: Context) {
        prefs(context)
    }

    fun setConsent(context: Context, consent: PartnerConsent) {
        prefs(context).edit().putString("consent", consent.name).apply()
    }

    private fun prefs(context: Context) = context.getSharedPreferences("partner_tracker", Context.MODE_PRIVATE)

    companion object {
        private val instance = PartnerTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
