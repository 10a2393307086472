/*
 * Checks three privacy rules on the app's real components, with one local backend for the whole
 * class. The rules are the delay that skips an unforced request after an answer, the local store
 * of a choice the backend refused, and the group lock that keeps the consent dialog off a screen
 * the poll holds. signIn starts each test from a new privacy session and free locks, since both
 * outlive the application. The @After hook frees the locks again.
 */
package settings2

import androidx.fragment.app.FragmentActivity
import app.account3.AccountDataRepository
import app.privacy2.PrivacyServiceLocator
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.privacy.model.PrivacyError
import com.dalrera.android.services.privacy.model.PrivacyParcours
import com.dalrera.android.services.privacy.model.PrivacyPurpose
import com.dalrera.android.services.privacy.model.PrivacySession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pollcore.PollActions
import privacy.ui.PrivacyFragment
import privacy.ui.PrivacyHost
import testing.BackendRule
import testing.waitFor

/** The rules the consent dialogs and the activity's consent sync rest on: request delay, stored choice, one dialog group at a time. */
@RunWith(RobolectricTestRunner::class)
class PrivacyRulesTest {

    companion object {
        /**
         * A class rule, so one backend serves every test in the class.
         */
        @ClassRule @JvmField val backend = BackendRule()
    }

    class HostActivity : FragmentActivity(), PrivacyHost {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            // The theme is set before super.onCreate so the fragment's views inflate with it.
            setTheme(R.style.Theme_RmcBfmPlay_Main)
            super.onCreate(savedInstanceState)
        }

        /**
         * A no-op, so links the fragment opens go nowhere here.
         */
        override fun openUrl(url: String) {}
    }

    private val app get() = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication

    /** The pop-ups' locks are the process's: leave them free for the next test. */
    @After
    fun freeTheScreen() = ServicesRepositoryInjector.getInstance().jobScheduler.resetIfIdle()
    private val repository get() = app.appComponent.privacyRepository

    private fun signIn(): PrivacySession {
        AccountStart.start(app)
        runBlocking {
            // the privacy store and the pop-ups' locks outlive the application between tests: start a new session
            PrivacyServiceLocator.privacyService().clearSession()
            ServicesRepositoryInjector.getInstance().jobScheduler.resetIfIdle()
            // Stores the test account, from which the next line finds the session.
            app.appComponent.accountRepository.replaceItems("jean.dupont@example.org", "Secret123", AccountDataRepository.NextTvIdFinder("link"))
        }
        return runBlocking { repository.findNextTvSession() }!!
    }

    /**
     * Expects a Failure carrying an AppError; any other result throws ClassCastException.
     */
    private fun error(result: DataResult<*>) = ((result as DataResult.Failure).error as DataError.AppError<*>).appError

    @Test
    fun aRequestWithinTheDelayAfterAnAnswerIsSkippedUnlessForced() = runBlocking {
        val session = signIn()
        val service = PrivacyServiceLocator.privacyService()
        assertTrue(service.submitParcours(session, PrivacyParcours.REQUEST_OPTIN_ALL, false, null) is DataResult.Success)
        // Records the answer's time, which starts the delay.
        service.recordSessionTime(session)
        assertEquals(PrivacyError.SkippedByGel, error(service.submitParcours(session, PrivacyParcours.REQUEST_OPTIN_ALL, false, null)))
        // Forcing with true ignores the delay.
        assertTrue(service.submitParcours(session, PrivacyParcours.REQUEST_OPTIN_ALL, true, null) is DataResult.Success)
    }

    @Test
    fun theChoiceIsStoredEvenWhenTheBackendRefusesIt() = runBlocking {
        // signed out: the privacy service has no token to send
        val purpose = PrivacyPurpose(typeConsent = "RECO", newValue = true)
        // The session is not signed in, so the backend call fails, yet the RECO choice is still
        // kept locally.
        val result = repository.saveConsent(PrivacySession("NXT-1001"), purpose)
        assertTrue(result is DataResult.Failure)
        assertTrue(repository.isRecoAccepted)
    }

    @Test
    fun noConsentDialogWhileThePollHoldsTheScreen() {
        val session = signIn()
        val locker = ServicesRepositoryInjector.getInstance().jobScheduler
        // The poll takes the screen before the fragment is added.
        assertTrue(locker.lock(PollActions.NPS_POLL).success)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(PrivacyFragment.newInstance(session, "RMC BFM Play", R.drawable.privacy_logo), "privacy_bg_fragment").commit()
        // the background fragment leaves once its view model completes
        waitFor(15_000) { activity.supportFragmentManager.findFragmentByTag("privacy_bg_fragment") == null }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("privacy_bg_fragment"))
        assertFalse(activity.supportFragmentManager.findFragmentByTag("privacy_dialog") != null)
        // done leaves the group finished; the @After resetIfIdle then frees it, as
        // GroupLockRulesTest shows.
        locker.done(PollActions.NPS_POLL)
    }
}
