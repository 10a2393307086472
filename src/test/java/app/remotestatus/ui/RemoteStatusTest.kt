package app.remotestatus.ui

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.lifecycle.ViewModelProvider
import com.dalrera.android.services.common.api.data.StatusAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testing.BackendRule
import testing.waitFor
import testing.find
import testing.composeRoot

/** The update status screen: the status service recommends an update for this version; "Mettre à jour" opens the store. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RemoteStatusTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun recommendedUpdateIsProposedAndOpensTheStore() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContentView(ComposeView(activity).apply { setContent { RemoteStatusScreen() } })
        val viewModel = ViewModelProvider(activity)[AppUpdateViewModel::class.java]

        waitFor { viewModel.uiState.value is UpdateEvent.SunRemoteStatus }
        val shown = viewModel.uiState.value as UpdateEvent.SunRemoteStatus
        assertEquals(StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED, shown.status.action)

        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView.composeRoot()!!.semanticsOwner.unmergedRootSemanticsNode
        val update = root.find("Mettre à jour")
        assertNotNull(update)
        update!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.endsWith("id=" + activity.packageName))
        assertTrue(viewModel.uiState.value is UpdateEvent.NoAction)
    }
}
