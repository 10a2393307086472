package com.beltenia.rmcbfmplay.app.profile.settings.developermode

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.devsettings.DeveloperSettings
import app.service2.ServiceLocator
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textfield.TextInputEditText
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import res.R
import testing.BackendRule
import testing.waitFor

/**
 * Job 31: the developer-mode screen (the settings menu hides its entry, so it is opened here with the NavController)
 * lists the shipped developer settings; an edited field that needs a restart keeps the user on the screen with the
 * unsaved-changes dialog, and the shipped settings (developer mode off) store nothing.
 */
@RunWith(RobolectricTestRunner::class)
// A tall screen: the list shows its server rows and the revision field.
@Config(sdk = [35], qualifiers = "w411dp-h1600dp")
class DeveloperModeFragmentTest {

    @get:Rule val backend = BackendRule()

    private fun MainActivity.shown(text: String): View? =
        arrayListOf<View>().also { window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown }

    @Test(timeout = 120000)
    fun theScreenListsTheSettingsAndAnEditedRevisionAsksBeforeLeaving() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        val settings = (activity.application as RmcBfmPlayApplication).appComponent.getPlayerMode() as DeveloperSettings
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.developer_mode_fragment)
        assertTrue(waitFor { activity.shown("Gaia") != null })

        // Each server row shows its choices with the stored environment checked (PROD: developer mode is off).
        val gaiaRow = activity.shown("Gaia")!!.parent as View
        val gaia = gaiaRow.findViewById<MaterialButtonToggleGroup>(R.id.toggle_group)!!
        assertEquals(listOf("DEV", "RECETTE", "PROD"), (0 until 3).map { (gaia.getChildAt(it) as TextView).text.toString() })
        assertEquals(R.id.button_third, gaia.checkedButtonId)

        // The user types a revision: the shipped settings (developer mode off) store nothing.
        val field = activity.findViewById<RecyclerView>(R.id.developer_mode_recycler)!!
            .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .firstNotNullOf { it.findViewById<TextInputEditText>(R.id.text_input_edit_text) }
        field.setText("  21eb5363-rev  ")
        val settled = System.currentTimeMillis() + 500
        assertTrue(waitFor { System.currentTimeMillis() > settled })
        assertNull(settings.sekaiRevisionId)
        assertNull(ServiceLocator.getService(activity).getStringOrNull("developer_mode_category", "sekai_revision_id_config"))

        // The change needs a restart: back shows the unsaved-changes dialog and the screen stays.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("Modifications non enregistrées", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals(R.id.developer_mode_fragment, nav.currentDestination?.id)
    }
}
