package com.beltenia.rmcbfmplay.app.profile.settings.pages.recommendations

import androidx.navigation.fragment.NavHostFragment
import app.account3.AccountDataRepository
import app.privacy2.PrivacyServiceLocator
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.google.android.material.materialswitch.MaterialSwitch
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import res.R
import testing.BackendRule
import testing.waitFor

/** Job 25: the recommendations consent of the signed-in account, shown from the privacy service and sent back when switched. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RecommendationsTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @After
    fun freeTheScreen() = ServicesRepositoryInjector.getInstance().jobScheduler.resetIfIdle()

    @Test
    fun theSwitchShowsTheServedConsentAndSendsTheNewChoice() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        AccountStart.start(app)
        runBlocking {
            PrivacyServiceLocator.privacyService().clearSession()
            app.appComponent.accountRepository.replaceItems("jean.dupont@example.org", "Secret123", AccountDataRepository.NextTvIdFinder("link"))
        }
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.recommendations_fragment)

        val question = { activity.findViewById<MaterialSwitch>(R.id.recommendations_fragment_question) }
        assertTrue(waitFor { question()?.isShown == true })
        assertEquals(false, question()!!.isChecked)

        val sent = backend.received.size
        question()!!.performClick()
        assertTrue(waitFor { backend.received.drop(sent).any { it.startsWith("POST /cgusigne/") } })
        assertTrue(app.appComponent.privacyRepository.isRecoAccepted)
        // the active profile's tracking follows the consent
        assertTrue(waitFor { backend.received.drop(sent).any { it.startsWith("PUT /api/mobile/v2/profiles/P-1001-1/tracking/true") } })
    }
}
