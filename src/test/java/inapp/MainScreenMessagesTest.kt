package inapp

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendRule
import welbevia.InAppMessageViewModel

/** The main screen as the launcher opens it asks the messaging service for the home screen's messages. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MainScreenMessagesTest {

    @get:Rule val backend = BackendRule()

    @Test
    fun theHomeScreenShowsTheMessagingServicesPopup() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as androidx.activity.ComponentActivity
        val messages = ViewModelProvider(activity)[InAppMessageViewModel::class.java]
        val end = System.currentTimeMillis() + 10_000
        while (messages.popup.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // the on-event answer for "screen=home": the welcome pop-up; the home banner's campaign is over
        assertEquals("msg-welcome", messages.popup.value?.id)
        assertNull(messages.banner.value)
    }
}
