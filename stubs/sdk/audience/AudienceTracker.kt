/*
 * Stand-in for the audience measurement SDK the app calls as audience.AudienceTracker; no registry
 * serves it. It keeps the user's consent in the app's preferences, as the SDK does, and sends nothing.
 */
package audience

import android.content.Context
import audiencesettings.AudienceSettings

object AudienceTracker {
    private const val PREFS = "audience_tracker"

    @JvmStatic
    fun init(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun setConsent(context: Context, consent: AudienceSettings.Consent) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("consent", consent.name).apply()
    }
}
