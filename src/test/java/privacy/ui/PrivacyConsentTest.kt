package privacy.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.account3.AccountDataRepository
import app.privacy2.PrivacyServiceLocator
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import com.dalrera.android.services.privacy.model.PrivacySession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule
import testing.waitFor

/**
 * The consent dialogs the activity's privacy fragment opens for a signed-in account: the terms notice,
 * then the choice of all purposes, whose answer is signed on the privacy backend (iscgu / cgusigne).
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyConsentTest {

    companion object {
        // Started before Robolectric creates the application, so its settings read backend.url.
        @ClassRule @JvmField val backend = BackendRule()
        private val TYPES = listOf<String?>("PERSONALIZATION", "MARKETING", "RECO", "NEWSLETTER")
    }

    /** Stands for the activity that hosts the privacy screens (MainActivity implements PrivacyHost). */
    class HostActivity : FragmentActivity(), PrivacyHost {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(R.style.Theme_RmcBfmPlay_Main)
            super.onCreate(savedInstanceState)
        }

        override fun openUrl(url: String) {}
    }

    private val app get() = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication

    /** The pop-ups' locks are the process's: leave them free for the next test. */
    @After
    fun freeTheScreen() = ServicesRepositoryInjector.getInstance().jobScheduler.resetIfIdle()

    private fun signedPosts() = synchronized(backend.received) { backend.received.count { it.startsWith("POST /cgusigne/") } }

    /** Signs the account with a NEXTTV line in and opens the privacy fragment on its session, as the activity does. */
    private fun openConsent(): Pair<HostActivity, PrivacySession> {
        AccountStart.start(app)
        runBlocking {
            // the privacy store and the pop-ups' locks outlive the application between tests: start a new session
            PrivacyServiceLocator.privacyService().clearSession()
            ServicesRepositoryInjector.getInstance().jobScheduler.resetIfIdle()
            app.appComponent.accountRepository.replaceItems("jean.dupont@example.org", "Secret123", AccountDataRepository.NextTvIdFinder("link"))
        }
        val session = runBlocking { app.appComponent.privacyRepository.findNextTvSession() }!!
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(PrivacyFragment.newInstance(session, "RMC BFM Play", R.drawable.privacy_logo), "privacy_bg_fragment").commit()
        assertTrue(waitFor(15_000) { activity.supportFragmentManager.findFragmentByTag("privacy_dialog")?.view != null })
        return activity to session
    }

    private fun HostActivity.dialogButton(id: Int): View =
        supportFragmentManager.findFragmentByTag("privacy_dialog")!!.requireView().findViewById<View>(id)!!

    /** The account's purposes on the backend and their signed values. */
    private fun purposes(session: PrivacySession): Map<String?, Boolean> {
        val result = runBlocking { PrivacyServiceLocator.privacyService().submitParcours(session, null, true, null) }
        return ((result as DataResult.Success<PrivacyDataResponse>).result).privacyPurposeList.associate { it.typeConsent to it.currentValue }
    }

    private fun answer(all: Int): Pair<HostActivity, PrivacySession> {
        val (activity, session) = openConsent()
        val before = signedPosts()
        // The terms notice first: acknowledged, it is sent and the choice of all purposes follows.
        activity.dialogButton(R.id.accept_all_button).performClick()
        assertTrue(waitFor(15_000) { signedPosts() == before + 1 })
        activity.dialogButton(all).performClick()
        assertTrue(waitFor(15_000) { signedPosts() == before + 2 })
        return activity to session
    }

    @Test
    fun acceptingAllSignsEveryPurposeAsGiven() {
        val (_, session) = answer(R.id.accept_all_button)
        assertEquals(TYPES.associateWith { true }, purposes(session))
    }

    @Test
    fun refusingAllSignsEveryPurposeAsRefused() {
        val (_, session) = answer(R.id.second_text)
        assertEquals(TYPES.associateWith { false }, purposes(session))
    }
}
