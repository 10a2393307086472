/*
 * Sets the OPTIN privacy mode through the PianoTracker singleton, then polls the service store for
 * up to 2.5 seconds until a visitor mode appears under the data / piano_analytics_visitor_mode
 * entry. It polls because the write may land after setPrivacyMode returns.
 */
package app.player2

import app.service2.ServiceLocator
import io.piano.android.analytics.model.PrivacyMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PianoTrackerPrivacyTest {

    /** The mode the consent sets is kept for the next start, before Piano is started too. */
    @Test
    fun privacyModeIsStoredForNextStart() {
        val context = RuntimeEnvironment.getApplication()
        PianoTracker.getInstance().setPrivacyMode(context, PrivacyMode.OPTIN)
        val store = ServiceLocator.getService(context)
        var stored: String? = null
        waitFor(2_500) { store.getString("data", "piano_analytics_visitor_mode", null).also { stored = it } != null }
        assertEquals(PrivacyMode.OPTIN.visitorMode, stored)
    }
}
