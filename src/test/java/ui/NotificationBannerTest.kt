package ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import notice.NotificationViewModel
import notice.Toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A toast a screen hands to the activity shows in the bottom banner until tapped. */
@RunWith(RobolectricTestRunner::class)
class NotificationBannerTest {

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    private fun SemanticsNode.clickable(): SemanticsNode? =
        takeIf { config.getOrNull(SemanticsActions.OnClick) != null } ?: children.firstNotNullOfOrNull { it.clickable() }

    @Test
    fun toastShowsUntilTapped() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel: NotificationViewModel by activity.viewModels()
        val view = ComposeView(activity).apply { setContent { NotificationBanner(viewModel) } }
        activity.setContentView(view)

        viewModel.showMessage(Toast().message("Mot de passe modifié").action("Reconnectez-vous sur vos appareils"))
        shadowOf(Looper.getMainLooper()).idle()
        val root = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        assertEquals(listOf("Mot de passe modifié", "Reconnectez-vous sur vos appareils"), root.texts())

        assertNotNull(root.clickable()).also { root.clickable()!!.config[SemanticsActions.OnClick].action!!.invoke() }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewModel.messages.value)
        assertEquals(emptyList<String>(), root.texts())
    }
}
