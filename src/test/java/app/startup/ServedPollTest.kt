package app.startup

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.beltenia.rmcbfmplay.MainActivity
import com.dalrera.android.services.common.api.data.Poll
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import poll.PollManager
import res.R
import testing.BackendRule
import testing.freeTheScreen
import testing.waitFor
import welbevia.InAppMessageViewModel

/** Jobs 38, 40: the poll the init sync serves (NPS from the 5th launch) shows on the main screen at the app's 5th launch, and the mark given is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ServedPollTest {

    @get:Rule val backend = BackendRule()

    @Before
    fun freshProcess() {
        freeTheScreen()
        // installed from the store, as the app reads its install source at each session start
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
    }

    private var poll: Poll? = null

    /** A start from the launcher, once the services' poll counts it. */
    private fun launch(count: Int): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Launcher.launchIntent(null)).setup().also {
            assertTrue("launch $count not counted", waitFor(20_000) { poll?.activityCount == count })
        }

    private fun MainActivity.shown(tag: String): View? = supportFragmentManager.findFragmentByTag(tag)?.view

    @Test
    fun theServedPollShowsAtItsLaunchCountAndTheMarkGivenIsKept() {
        PollManager.getInstance().pollLiveData().observeForever { poll = it }
        for (count in 1..4) {
            val start = launch(count)
            if (count == 1) {
                // the welcome pop-up, closed for good (back)
                val messages = ViewModelProvider(start.get())[InAppMessageViewModel::class.java]
                assertTrue(waitFor { messages.popup.value != null && ShadowDialog.getLatestDialog()?.isShowing == true })
                ShadowDialog.getLatestDialog().onBackPressed()
                assertTrue(waitFor { messages.popup.value == null })
            }
            assertNull(start.get().shown("dalrera_poll_nps_dialog"))
            start.pause().stop().destroy()
        }
        val fifth = launch(5)
        val activity = fifth.get()
        assertTrue("no poll at the 5th launch", waitFor { activity.shown("dalrera_poll_nps_dialog") != null })
        activity.shown("dalrera_poll_nps_dialog")!!.findViewById<Button>(R.id.poll_primary_button)!!.performClick()

        assertTrue(waitFor { activity.shown("dalrera_poll_nps_screen") != null })
        val rating = activity.shown("dalrera_poll_nps_screen")!!
        val marks = rating.findViewById<LinearLayout>(R.id.rating_container)!!
        assertEquals(11, marks.childCount)
        marks.getChildAt(8).performClick()
        rating.findViewById<EditText>(R.id.user_rating_comment)!!.setText("bien")
        rating.findViewById<Button>(R.id.submit_button)!!.performClick()
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("dalrera_poll_nps_screen")?.isAdded != true })
        fifth.pause().stop().destroy()

        // kept by the services: the next launch's poll holds the mark, given at the 5th launch
        launch(6)
        assertTrue(waitFor { poll?.npsVote == 8 })
        assertEquals(5, poll!!.activityCountWhenVoteNpsProposed)
    }
}
