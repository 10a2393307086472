package app.player2

import android.content.Context
import io.piano.android.analytics.PianoAnalytics
import io.piano.android.analytics.model.Event
import io.piano.android.analytics.model.PrivacyMode
import io.piano.android.analytics.model.Property
import io.piano.android.analytics.model.PropertyName

/** The app's Piano analytics tracker: holds the privacy mode the consent sets and hands it to Piano. */
class PianoTracker private constructor() {

    @Volatile
    var privacyMode: PrivacyMode = PrivacyMode.OPTOUT
        private set

    fun setPrivacyMode(context: Context, mode: PrivacyMode) {
        privacyMode = mode
        // Piano takes the mode once it has been started.
        runCatching { PianoAnalytics.getInstance() }.getOrNull()?.privacyModesStorage?.currentMode = mode
    }

    // Sign-in screens' events (the account area's calls), sent once Piano has been started.
    fun trackLogin() = send("page.display", Property(PropertyName.PAGE, "connexion"))
    fun trackLoginFailed() = send("click.action", Property(PropertyName.CLICK, "connexion_echec"))
    fun trackLoginSuccess() = send("click.action", Property(PropertyName.CLICK, "connexion_succes"))
    fun trackSignupClick() = send("click.action", Property(PropertyName.CLICK, "inscrivez-vous"))
    fun trackPasswordLost() = send("click.action", Property(PropertyName.CLICK, "mot_de_passe_perdu"))
    fun trackPasswordRecovery() = send("page.display", Property(PropertyName.PAGE, "connexion_mot_de_passe_perdu"))

    // Settings screens' pages.
    fun trackAppVersion(version: String) = send("page.display", Property(PropertyName.PAGE, "version-app-$version"))
    fun trackHelpFaq() = send("page.display", Property(PropertyName.PAGE, "besoin-d-aide-faq"))

    private fun send(eventName: String, property: Property) {
        runCatching { PianoAnalytics.getInstance() }.getOrNull()?.sendEvents(Event.Builder(eventName).properties(property).build())
    }

    companion object {
        private val instance = PianoTracker()

        @JvmStatic
        fun getInstance(): PianoTracker = instance
    }
}
