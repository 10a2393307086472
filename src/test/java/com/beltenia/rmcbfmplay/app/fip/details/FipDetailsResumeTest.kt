/*
 * Signs in, opens the link of a programme the profile has begun, and waits until "Reprendre"
 * appears. It then checks that the first button row's progress bar is visible and shows the saved
 * point.
 */
package com.beltenia.rmcbfmplay.app.fip.details

import android.widget.ProgressBar
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import res.R
import testing.BackendRule
import testing.waitFor

/** Signed in, the page of a programme the profile has begun (doc-bateaux, 900 s of 3000) offers to resume it, its bar at that point. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class FipDetailsResumeTest {

    @get:Rule val backend = BackendRule()

    @Test(timeout = 120_000)
    fun aBegunProgrammesPageOffersToResumeIt() {
        val page = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(page)
        // openLink hands the web link to the running activity instead of starting a new one.
        Launcher.openLink(page, "https://www.streamingapp.example/info-programme?contentId=doc-bateaux&universe=aggregate")
        assertTrue(Launcher.textsOnScreen(page.window.decorView).toString(),
            waitFor(30_000) { "Reprendre" in Launcher.textsOnScreen(page.window.decorView) })
        val bar = page.findViewById<ProgressBar>(R.id.button_row_first_progress)!!
        assertTrue(bar.isShown)
        // The bar counts milliseconds: 900 s of 3000 s gives progress 900_000 and max 3_000_000.
        assertEquals(900_000 to 3_000_000, bar.progress to bar.max)
    }
}
