/*
 * Exercises in-app messages through the real main activity and through InAppMessageViewModel
 * alone, with BackendRule serving the messaging answers. The first test signs in and opens the
 * account page. It finds the banner by its text in the Compose semantics tree, checks its bounds
 * against the bottom navigation and a settings row, then presses the row and the banner's buttons.
 * The second test drives the view model directly: the home screen yields a pop-up and no banner.
 * Once that pop-up is consumed, a new display request brings nothing back.
 */
package inapp

import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsActions
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.app.account.AccountStart
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.BackendRule
import testing.composeRoot
import testing.waitFor
import welbevia.InAppMessageViewModel
import testing.find

/** A screen shown asks the messaging service (the source the application sets) for its messages; a banner button pressed reaches the host. */
@RunWith(RobolectricTestRunner::class)
class InAppMessageBannerTest {

    // the application set up in-app messaging at start: its controller asks the messaging service (renlatia.InAppMessageSource)
    @get:Rule val backend = BackendRule()

    /**
     * Mon compte's bottom banner (msg-myinfo) sits at the bottom, above the bottom navigation, clear of the page's rows (a
     * tap on a row opens the row's page); its button opens its action, its close button closes it.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Test
    @Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
    fun myAccountsBottomBannerSitsAboveTheBottomNavigationClearOfTheRows() {
        // Launched with no link, so the app opens on its home screen before the account steps.
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(activity)
        AccountStart.openMyAccount(activity)
        // laid out first, as a frame drawn on a device lays it out (Robolectric draws none)
        val node = { text: String -> activity.requireViewById<View>(R.id.in_app_message_view).composeRoot()!!.let { it.measureAndLayoutForTest(); it.semanticsOwner.unmergedRootSemanticsNode.find(text) } }
        assertTrue(waitFor { node("Votre profil") != null })
        val banner = node("Votre profil")!!.boundsInWindow
        // The location array holds x then y; only y, the navigation's top edge, is kept.
        val navigationTop = IntArray(2).also { activity.requireViewById<View>(R.id.bottom_navigation).getLocationInWindow(it) }[1]
        // The banner's bottom must sit on the navigation's top, within 1 pixel.
        assertEquals(navigationTop.toFloat(), banner.bottom, 1f)
        val row = activity.requireViewById<View>(R.id.selfcare_change_password)
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        // The banner begins at or below the row's bottom edge, so it covers none of the row.
        assertTrue(banner.top >= at[1] + row.height)
        // A down then up at the row's centre, dispatched from the decor view so the view hierarchy
        // routes the touch. It must land on the row, not the banner.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + row.width / 2f, at[1] + row.height / 2f, 0))
        }
        // Reaching the change-password page shows that the touch went to the row.
        assertTrue(waitFor { AccountStart.destination(activity) == R.id.change_password_fragment })

        // Back returns to the account page, where the banner and its buttons are looked up again.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(waitFor { node("Vérifier") != null })
        // Pressed through its semantics click action rather than a touch.
        node("Vérifier")!!.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(waitFor { AccountStart.destination(activity) == R.id.my_information_fragment })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(waitFor { node("Fermer") != null })
        node("Fermer")!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Pressing close removes the banner's text from the tree.
        assertTrue(waitFor { node("Votre profil") == null })
    }

    @Test
    fun popupClosedForeverIsNotShownAgainAndExpiredMessagesNever() {
        // Created outside any activity, so only the backend's answers feed it.
        val viewModel = InAppMessageViewModel()
        viewModel.screenUpdatedInMainContainer("home")
        // The result is not asserted here; the popup!! below fails if the pop-up never came.
        waitFor { viewModel.popup.value != null }
        val popup = viewModel.popup.value!!
        assertEquals("msg-welcome", popup.id)
        assertNull(viewModel.banner.value) // the home banner's campaign is over

        // Consuming the shown action clears the pop-up at once, before any new request.
        viewModel.consumePopupShownAction()
        assertNull(viewModel.popup.value)
        viewModel.requestDisplay()
        // Waits for at least two on-event requests, so the answer to the new display request has
        // had time to arrive.
        waitFor { backend.received.count { it.endsWith("on-event") } >= 2 }
        assertNull(viewModel.popup.value)
    }
}
