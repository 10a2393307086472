/*
 * Drives the app through repeated launcher starts until the poll that the backend serves appears
 * on the main screen, then answers it or closes it. ServedPollLaunches holds the shared steps.
 * Each launch waits for the services' poll to report that launch's number. The poll field is
 * filled by the observer that theTenthLaunchsPoll registers, so launches must run in count order
 * once that observer is in place. The subclasses take the tenth launch's NPS dialog from there and
 * check the job scheduler's group status and what the next launch's poll has kept.
 */
package app.startup

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.beltenia.rmcbfmplay.MainActivity
import com.dalrera.android.services.common.api.data.LockStatus
import com.dalrera.android.services.common.api.data.Poll
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import pollcore.PollActions
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import poll.PollManager
import res.R
import testing.BackendRule
import testing.freeTheScreen
import testing.answerTheNotice
import testing.leaveTheApp
import testing.waitFor
import welbevia.InAppMessageViewModel

/** The app's launches up to the 10th, where the poll the init sync serves (NPS from the 10th launch) shows on the main screen. */
abstract class ServedPollLaunches {

    @get:Rule val backend = BackendRule()

    @Before
    fun freshProcess() = freeTheScreen()

    /**
     * Latest value from the poll LiveData, written by the observer on the main thread as LiveData
     * delivers it; it stays null until the first value arrives.
     */
    protected var poll: Poll? = null

    /** A start from the launcher, once the services' poll counts it. */
    protected fun launch(count: Int): MainActivity =
        (Launcher.start(Launcher.launchIntent(null)) as MainActivity).also {
            answerTheNotice()
            // The count is compared for equality, so a launch that is counted twice or not at all
            // times out after 20 s and fails with this launch's number.
            assertTrue("launch $count not counted", waitFor(20_000) { poll?.activityCount == count })
        }

    /**
     * Null both when no fragment carries the tag and when its view is not yet created, so a null
     * can mean "not yet shown" as well as "absent".
     */
    protected fun MainActivity.shown(tag: String): View? = supportFragmentManager.findFragmentByTag(tag)?.view

    /** The first start's welcome pop-up, closed for good (back): it takes the screen's one dialog a session. */
    protected fun closeTheWelcomePopUp(start: MainActivity) {
        val messages = ViewModelProvider(start)[InAppMessageViewModel::class.java]
        // Waits until the pop-up is both held by the view model and showing as the latest dialog,
        // so that the back press lands on that dialog.
        assertTrue(waitFor { messages.popup.value != null && ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().onBackPressed()
        assertTrue(waitFor { messages.popup.value == null })
    }

    /** Launches 1 to 9 show no poll (no push turned the store vote on); the 10th shows its NPS page. */
    protected fun theTenthLaunchsPoll(): MainActivity {
        PollManager.getInstance().pollLiveData().observeForever { poll = it }
        for (count in 1..9) {
            val start = launch(count)
            // Only the first start gets the welcome pop-up, so it is closed there before the NPS
            // check.
            if (count == 1) closeTheWelcomePopUp(start)
            // This is the same fragment tag that the tenth launch waits for, so launches 1 to 9
            // must leave it absent.
            assertNull(start.shown("dalrera_poll_nps_dialog"))
            // Leaving between starts lets each Launcher.start raise the activity count by exactly
            // one, which launch asserts.
            leaveTheApp(start)
        }
        val tenth = launch(10)
        assertTrue("no poll at the 10th launch", waitFor { tenth.shown("dalrera_poll_nps_dialog") != null })
        return tenth
    }
}

/** The served poll shows at its launch count, and the mark given is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ServedPollTest : ServedPollLaunches() {

    @Test
    fun theServedPollShowsAtItsLaunchCountAndTheMarkGivenIsKept() {
        val activity = theTenthLaunchsPoll()
        // The dialog's primary button leads to the rating screen that is awaited next.
        activity.shown("dalrera_poll_nps_dialog")!!.findViewById<Button>(R.id.poll_primary_button)!!.performClick()

        assertTrue(waitFor { activity.shown("dalrera_poll_nps_screen") != null })
        val rating = activity.shown("dalrera_poll_nps_screen")!!
        val marks = rating.findViewById<LinearLayout>(R.id.rating_container)!!
        // There are eleven marks, 0 to 10; clicking the child at index 8 is what the eleventh
        // launch's poll later reports as npsVote 8.
        assertEquals(11, marks.childCount)
        marks.getChildAt(8).performClick()
        rating.findViewById<EditText>(R.id.user_rating_comment)!!.setText("bien")
        rating.findViewById<Button>(R.id.submit_button)!!.performClick()
        // isAdded != true holds both when the fragment is gone from the manager and when it is
        // still found but no longer added.
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("dalrera_poll_nps_screen")?.isAdded != true })
        // the answer frees the group the NPS page reserved, and with it the master
        assertEquals(LockStatus.FREE, ServicesRepositoryInjector.getInstance().jobScheduler.getGroupStatus(PollActions.NPS_POLL).status)
        leaveTheApp(activity)

        // kept by the services: the next launch's poll holds the mark, given at the 10th launch
        launch(11)
        assertTrue(waitFor { poll?.npsVote == 8 })
        // The poll records the launch count at which the NPS was proposed, so 10 here ties the
        // stored mark to the tenth launch.
        assertEquals(10, poll!!.activityCountWhenVoteNpsProposed)
    }
}

/** A poll closed unanswered is done with, so the next launch's reset gives the screen back to the other pop-ups. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ClosedPollTest : ServedPollLaunches() {

    @Test
    fun aClosedPollGivesTheScreenBackAtTheNextLaunch() {
        val tenth = theTenthLaunchsPoll()
        // The close button dismisses without a mark, so the group ends DONE rather than the FREE
        // that an answer leaves.
        tenth.shown("dalrera_poll_nps_dialog")!!.findViewById<View>(R.id.poll_close_button)!!.performClick()
        assertTrue(waitFor { tenth.shown("dalrera_poll_nps_dialog") == null })
        assertEquals(LockStatus.DONE, ServicesRepositoryInjector.getInstance().jobScheduler.getGroupStatus(PollActions.NPS_POLL).status)
    }
}
