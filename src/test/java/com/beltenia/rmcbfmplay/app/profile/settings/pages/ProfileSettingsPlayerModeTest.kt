package com.beltenia.rmcbfmplay.app.profile.settings.pages

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.google.android.material.materialswitch.MaterialSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.R

/** Job 26: the player mode switches (Widevine L3, PlayReady) are stored, and turning one on turns the other off. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsPlayerModeTest {

    private fun open(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.beltenia.rmcbfmplay.R.style.Theme_RmcBfmPlay_Main)
        }.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfileSettingsPlayerModeFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun oneModeAtATimeIsStored() {
        val activity = open()
        val level3 = activity.findViewById<MaterialSwitch>(R.id.player_mode_fragment_level3_switch)!!
        val playReady = activity.findViewById<MaterialSwitch>(R.id.player_mode_fragment_playready_switch)!!
        val settings = (activity.application as RmcBfmPlayApplication).appComponent.settingsProvider
        assertFalse(level3.isChecked || playReady.isChecked)

        level3.performClick()
        playReady.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(level3.isChecked)
        assertEquals(false, settings.getSettingLiveData(R.id.setting_level_3_0).value)
        assertEquals(true, settings.getSettingLiveData(R.id.setting_play_ready_0).value)

        // A new screen shows the stored choice.
        val again = open()
        assertTrue(again.findViewById<MaterialSwitch>(R.id.player_mode_fragment_playready_switch)!!.isChecked)
    }
}
