package app.player2

import android.content.Context
import io.piano.android.analytics.PianoAnalytics
import io.piano.android.analytics.model.PrivacyMode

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

    companion object {
        private val instance = PianoTracker()

        @JvmStatic
        fun getInstance(): PianoTracker = instance
    }
}
