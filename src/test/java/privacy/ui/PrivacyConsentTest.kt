package privacy.ui

import android.view.View
import androidx.mediarouter.media.MediaRouter
import app.privacy2.PrivacyLocks
import app.privacy2.PrivacyServiceLocator
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.LockStatus
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.*
import testing.BackendRule
import testing.freeTheScreen
import testing.waitFor

/**
 * From the app's start, an account with a NEXTTV line signs in on the form: the app opens its terms notice, then the
 * choice of all purposes, whose answer is signed on the privacy backend (iscgu / cgusigne).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [ShadowWidevineCdm::class, ShadowPlayServices::class, ShadowCastContext::class,
    ShadowSessionManager::class, ShadowSession::class, ShadowCastSession::class, ShadowRemoteMediaClient::class, ShadowDisplaySurface::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework", "com.google.android.gms.common.GoogleApiAvailability"])
class PrivacyConsentTest {

    @get:Rule val backend = BackendRule()

    private val TYPES = listOf<String?>("PERSONALIZATION", "MARKETING", "RECO", "NEWSLETTER")

    /** The screen's locks and the privacy store (the date of the last answer) are the process's, which the tests share. */
    @Before
    fun freshProcess() {
        freeTheScreen()
        runBlocking { PrivacyServiceLocator.privacyService().clearSession() }
    }

    @After
    fun forgetRoutes() = MediaRouter.resetGlobalRouter()

    private fun received(request: String) = synchronized(backend.received) { backend.received.any { it.startsWith(request) } }

    private fun locker() = ServicesRepositoryInjector.getInstance().jobScheduler

    private fun signedPosts() = synchronized(backend.received) { backend.received.count { it.startsWith("POST /cgusigne/") } }

    /**
     * Signs in (the privacy backend asking for the terms notice while a system window covers the app when [covered]),
     * acknowledges the terms notice, then answers the choice with its button [all]; the account's purposes on the backend.
     */
    private fun answer(all: Int, covered: Boolean = false): Map<String?, Boolean> {
        // opened on the thematics link: no home pop-up takes the screen, which holds one dialog a session
        val activity = Launcher.start(Launcher.launchIntent("https://www.streamingapp.example/thematiques")) as MainActivity
        if (covered) {
            AccountStart.openLoginFromProfile(activity)
            AccountStart.confirmLoginForm(activity, "jean.dupont@example.org", "Secret123")
            Launcher.coverWhile(activity) {
                assertTrue(waitFor(15_000) { received("GET /iscgu/") && locker().getGroupStatus(PrivacyLocks.GROUP).status == LockStatus.LOCKED })
            }
        } else {
            AccountStart.signInFromProfile(activity)
        }
        val dialog = { activity.supportFragmentManager.findFragmentByTag("privacy_dialog")?.view }
        assertTrue(waitFor(15_000) { dialog() != null })
        dialog()!!.findViewById<View>(R.id.accept_all_button)!!.performClick()
        assertTrue(waitFor(15_000) { signedPosts() == 1 })
        dialog()!!.findViewById<View>(all)!!.performClick()
        assertTrue(waitFor(15_000) { signedPosts() == 2 })
        val session = runBlocking { (activity.application as RmcBfmPlayApplication).appComponent.privacyRepository.findNextTvSession() }!!
        val result = runBlocking { PrivacyServiceLocator.privacyService().submitParcours(session, null, true, null) }
        return (result as DataResult.Success<PrivacyDataResponse>).result.privacyPurposeList.associate { it.typeConsent to it.currentValue }
    }

    @Test(timeout = 120_000)
    fun acceptingAllSignsEveryPurposeAsGiven() = assertEquals(TYPES.associateWith { true }, answer(R.id.accept_all_button))

    @Test(timeout = 120_000)
    fun refusingAllSignsEveryPurposeAsRefused() = assertEquals(TYPES.associateWith { false }, answer(R.id.second_text))

    @Test(timeout = 120_000)
    fun theTermsNoticeAskedWhileAWindowCoversTheAppShowsOnceItCloses() =
        assertEquals(TYPES.associateWith { true }, answer(R.id.accept_all_button, covered = true))
}
