package lock

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.inappmessaging.LockGroup
import app.poll.RatingDialogFragment
import app.startup.FirstPageFragment
import app.startup.StartupPagerFragment
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.common.api.data.LockStatus
import com.dalrera.android.services.common.api.data.Poll
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import launcher.Launcher
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import poll.PollManager
import res.R
import testing.BackendRule
import testing.freeTheScreen
import testing.waitFor

/** The poll's pages give the screen back when they go: at the app's next start the other pop-ups are not refused. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PollLockReleaseTest {

    @get:Rule val backend = BackendRule()

    @Before
    fun freshProcess() = freeTheScreen()

    /** The poll's NPS page, as the main screen's poll fragment shows it, left through [leave]; then the app starts again. */
    private fun afterThePoll(leave: (FragmentActivity, View) -> Unit) {
        AccountStart.signIn(RuntimeEnvironment.getApplication() as RmcBfmPlayApplication)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(StartupPagerFragment.create(), "nps_fragment").commitNow()
        PollManager.getInstance().publish(Poll(nps = 5, redirectToStore = 10, activityCount = 6))
        assertTrue(waitFor { host.get().supportFragmentManager.findFragmentByTag("dalrera_poll_nps_dialog")?.view != null })
        leave(host.get(), host.get().supportFragmentManager.findFragmentByTag("dalrera_poll_nps_dialog")!!.requireView())
        host.pause().stop()
        val locks = ServicesRepositoryInjector.getInstance().jobScheduler
        // the next session's start, as the services' lifecycle tracker does (it listens to the test process's first application only)
        locks.resetIfIdle()
        val main = Robolectric.buildActivity(MainActivity::class.java, Launcher.launchIntent(null)).setup()
        // the messaging service's pop-up or the account's terms take the screen
        assertTrue(waitFor(15_000) {
            locks.getGroupStatus(LockGroup.DEFAULT).status == LockStatus.LOCKED || main.get().supportFragmentManager.findFragmentByTag("privacy_dialog")?.view != null
        })
        // gone, so that their poll fragments don't take the next test's poll
        main.pause().stop().destroy()
        host.destroy()
    }

    @Test
    fun aClosedPollGivesTheScreenBack() = afterThePoll { _, page -> page.findViewById<View>(R.id.poll_close_button)!!.performClick() }

    @Test
    fun anAnsweredPollGivesTheScreenBack() = afterThePoll { host, page ->
        page.findViewById<Button>(R.id.poll_primary_button)!!.performClick()
        assertTrue(waitFor { host.supportFragmentManager.findFragmentByTag("dalrera_poll_nps_screen")?.view != null })
        val rating = (host.supportFragmentManager.findFragmentByTag("dalrera_poll_nps_screen") as RatingDialogFragment).requireView()
        rating.findViewById<LinearLayout>(R.id.rating_container)!!.getChildAt(8).performClick()
        rating.findViewById<EditText>(R.id.user_rating_comment)!!.setText("bien")
        rating.findViewById<Button>(R.id.submit_button)!!.performClick()
    }
}
