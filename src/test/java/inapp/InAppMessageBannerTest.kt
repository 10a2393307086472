package inapp

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import messaging.InAppMessageListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.BackendRule
import ui.InAppMessageBanner
import testing.waitFor
import welbevia.InAppMessageViewModel
import testing.find

/** A screen shown asks the messaging service (the source the application sets) for its messages; a banner button pressed reaches the host. */
@RunWith(RobolectricTestRunner::class)
class InAppMessageBannerTest {

    // the application set up in-app messaging at start: its controller asks the messaging service (renlatia.InAppMessageSource)
    @get:Rule val backend = BackendRule()

    @Test
    fun bannerButtonOpensItsActionAndTheBannerStaysUntilClosed() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel = InAppMessageViewModel()
        val pressed = mutableListOf<ButtonAction>()
        val view = ComposeView(activity).apply {
            setContent {
                InAppMessageBanner(viewModel, object : InAppMessageListener {
                    override fun onActionClicked(welbeVia: InAppMessage, action: ButtonAction) {
                        pressed += action
                    }
                })
            }
        }
        activity.setContentView(view)

        viewModel.screenUpdatedInMainContainer("my_account")
        waitFor { viewModel.banner.value != null }
        assertEquals("Votre profil", viewModel.banner.value!!.title)
        assertNull(viewModel.popup.value)

        val root = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        val button = assertNotNullAnd(root.find("Vérifier"))
        button.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<ButtonAction>(ButtonAction.OtherAction("/my_information")), pressed)
        assertNotNull(viewModel.banner.value)

        // its close button closes it
        assertNotNullAnd(root.find("Fermer")).config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewModel.banner.value)
    }

    @Test
    fun popupClosedForeverIsNotShownAgainAndExpiredMessagesNever() {
        val viewModel = InAppMessageViewModel()
        viewModel.screenUpdatedInMainContainer("home")
        waitFor { viewModel.popup.value != null }
        val popup = viewModel.popup.value!!
        assertEquals("msg-welcome", popup.id)
        assertNull(viewModel.banner.value) // the home banner's campaign is over

        viewModel.consumePopupShownAction()
        assertNull(viewModel.popup.value)
        viewModel.requestDisplay()
        waitFor { backend.received.count { it.endsWith("on-event") } >= 2 }
        assertNull(viewModel.popup.value)
    }

    private fun <T> assertNotNullAnd(value: T?): T {
        assertNotNull(value)
        return value!!
    }
}
