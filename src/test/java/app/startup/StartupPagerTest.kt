package app.startup

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.poll.RatingDialogFragment
import com.beltenia.rmcbfmplay.MainActivity
import com.dalrera.android.services.common.api.data.Poll
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import welbevia.InAppMessageViewModel

/** The main screen's poll pages: a poll reaching its NPS threshold asks for a mark, and the mark given is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartupPagerTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    private fun <T : Fragment> FragmentActivity.await(tag: String, type: Class<T>): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            supportFragmentManager.findFragmentByTag(tag)?.takeIf { type.isInstance(it) && it.view != null }?.let { return type.cast(it)!! }
            Thread.sleep(20)
        }
        throw AssertionError("no $tag shown")
    }

    /** The poll a screen's store holds once observed. */
    private fun held(): Poll? = PollManager.getInstance().pollLiveData().also { it.observeForever {} }.value

    /** Jobs 38, 40: the served poll (NPS from the 5th launch) shows at the 5th launch of the app, and the mark given is kept. */
    @Test
    fun npsPollIsProposedAndTheMarkGivenIsKept() {
        for (launch in 1..4) {
            val start = Robolectric.buildActivity(MainActivity::class.java, Launcher.launchIntent(null)).setup()
            if (launch == 1) {
                // the welcome pop-up, closed for good
                val messages = ViewModelProvider(start.get())[InAppMessageViewModel::class.java]
                assertTrue(waitFor { messages.popup.value != null })
                messages.consumePopupShownAction()
            }
            assertTrue(waitFor(20_000) { held()?.activityCount == launch })
            assertNull(start.get().supportFragmentManager.findFragmentByTag("dalrera_poll_nps_dialog"))
            start.pause().stop()
        }
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity

        val page = activity.await("dalrera_poll_nps_dialog", FirstPageFragment::class.java)
        page.requireView().findViewById<Button>(R.id.poll_primary_button)!!.performClick()

        val rating = activity.await("dalrera_poll_nps_screen", RatingDialogFragment::class.java).requireView()
        val marks = rating.findViewById<LinearLayout>(R.id.rating_container)!!
        assertEquals(11, marks.childCount)
        marks.getChildAt(8).performClick()
        rating.findViewById<EditText>(R.id.user_rating_comment)!!.setText("good")
        rating.findViewById<Button>(R.id.submit_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(8, held()?.npsVote)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("dalrera_poll_nps_screen")?.isAdded != true)
    }

    @Test
    fun storeRedirectPageOpensTheStoreAndKeepsTheDate() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PollManager.getInstance().publish(Poll(nps = 5, redirectToStore = 6, activityCount = 7, voteStoreScenario = 0))
        SecondPageFragment.create().show(activity.supportFragmentManager, "dalrera_poll_promote_dialog")
        val page = activity.await("dalrera_poll_promote_dialog", SecondPageFragment::class.java)

        page.requireView().findViewById<Button>(R.id.poll_primary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(activity).nextStartedActivity ?: shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.endsWith("id=" + activity.packageName))
        assertTrue(held()!!.voteStoreDate > 0)
    }
}
