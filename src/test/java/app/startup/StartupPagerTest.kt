package app.startup

import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.dalrera.android.services.common.api.data.Poll
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import poll.PollManager
import res.R
import testing.BackendRule
import testing.waitFor

/** The main screen's store page: opening the store keeps the date of the vote. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartupPagerTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    /** The poll a screen's store holds once observed. */
    private fun held(): Poll? = PollManager.getInstance().pollLiveData().also { it.observeForever {} }.value

    @Test
    fun storeRedirectPageOpensTheStoreAndKeepsTheDate() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PollManager.getInstance().publish(Poll(nps = 5, redirectToStore = 6, activityCount = 7, voteStoreScenario = 0))
        SecondPageFragment.create().show(activity.supportFragmentManager, "dalrera_poll_promote_dialog")
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("dalrera_poll_promote_dialog")?.view != null })
        val page = activity.supportFragmentManager.findFragmentByTag("dalrera_poll_promote_dialog") as SecondPageFragment

        page.requireView().findViewById<Button>(R.id.poll_primary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(activity).nextStartedActivity ?: shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.endsWith("id=" + activity.packageName))
        assertTrue(held()!!.voteStoreDate > 0)
    }
}
