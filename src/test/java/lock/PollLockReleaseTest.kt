package lock

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.inappmessaging.LockGroup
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

    /** The poll's NPS page, shown as the main screen's poll fragment shows it, closed; then the app starts again. */
    @Test
    fun aClosedPollGivesTheScreenBackToTheNextStartsPopups() {
        AccountStart.signIn(RuntimeEnvironment.getApplication() as RmcBfmPlayApplication)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(StartupPagerFragment.create(), "nps_fragment").commitNow()
        PollManager.getInstance().publish(Poll(nps = 5, redirectToStore = 10, activityCount = 6))
        assertTrue(waitFor { host.get().supportFragmentManager.findFragmentByTag("dalrera_poll_nps_dialog")?.view != null })
        host.get().supportFragmentManager.findFragmentByTag("dalrera_poll_nps_dialog")!!.requireView().findViewById<View>(R.id.poll_close_button)!!.performClick()
        host.pause().stop()
        val locks = ServicesRepositoryInjector.getInstance().jobScheduler
        // the next session's start, as the services' lifecycle tracker does (it listens to the test process's first application only)
        locks.resetIfIdle()
        val main = Robolectric.buildActivity(MainActivity::class.java, Launcher.launchIntent(null)).setup()
        // the messaging service's pop-up or the account's terms take the screen
        assertTrue(waitFor(15_000) {
            locks.getGroupStatus(LockGroup.DEFAULT).status == LockStatus.LOCKED || main.get().supportFragmentManager.findFragmentByTag("privacy_dialog")?.view != null
        })
        // gone, so that their poll fragments don't take a later test's poll
        main.pause().stop().destroy()
        host.destroy()
    }
}
