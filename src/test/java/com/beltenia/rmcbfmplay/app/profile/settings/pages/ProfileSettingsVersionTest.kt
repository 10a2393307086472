package com.beltenia.rmcbfmplay.app.profile.settings.pages

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import media.PageState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.R

/** Job 27: the about page names the app, its version and the copyright year. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsVersionTest {

    @Test
    fun theAboutPageShowsTheAppsNameVersionAndYear() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_AppCompat_Light)

        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfileSettingsVersionFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val text = activity.findViewById<TextView>(R.id.nested_body_text)!!.text.toString()
        assertEquals("${activity.getString(R.string.app_name)} version 1.0\n© 2024", text)
        assertEquals(activity.getString(R.string.version_title), PageState.title)
    }
}
