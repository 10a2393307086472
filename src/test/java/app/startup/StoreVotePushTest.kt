package app.startup

import android.net.Uri
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.poll.PollViewModel
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.alerting.ip.FirebasePushListenerService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import privacy.reason.Rejection
import stubs.server.*
import testing.BackendRule
import testing.answerTheNotice
import testing.leaveTheApp
import testing.waitFor

/**
 * Job 40: the store vote a technical push turns on reaches the poll the next launch's poll screen weighs, and a video the
 * user played lets that screen's store check pass.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [ShadowWidevineCdm::class, ShadowPlayServices::class, ShadowCastContext::class,
    ShadowSessionManager::class, ShadowSession::class, ShadowCastSession::class, ShadowRemoteMediaClient::class, ShadowDisplaySurface::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework", "com.google.android.gms.common.GoogleApiAvailability"])
class StoreVotePushTest {

    @get:Rule val backend = BackendRule()

    @Test(timeout = 120_000)
    fun aTechnicalPushTurnsTheStoreVoteOn() {
        Launcher.addDeviceDecoders()
        val first = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice()
        AccountStart.signInFromProfile(first)
        Launcher.openLink(first, "https://www.streamingapp.example/video?contentId=sport-ligue-s1e1&universe=aggregate")
        val player = (first.application as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        assertTrue("no playback", waitFor(30_000) { player.isPlaying() && player.getCurrentPosition() > 0 })
        leaveTheApp(first)

        // the technical push as Firebase hands it over: its path holds the key values
        val sent = System.currentTimeMillis()
        val keys = Uri.encode("alert://app/pushKeyValue?voteStoreEnabling=true&voteStoreScenario=0&voteStoreDuration=30")
        Robolectric.buildService(FirebasePushListenerService::class.java).create().get().onMessageReceived(RemoteMessage(bundleOf(
            "sun_push_version" to "1", "push_id" to "kv1", "type" to "technical", "default_action_url" to "alert://app/$keys")))

        val second = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        val screen = second.supportFragmentManager.findFragmentByTag("nps_fragment")!!
        val store = ViewModelProvider(screen)[PollViewModel::class.java].getPollStore()!!
        assertTrue("no poll at the 2nd launch", waitFor { store.value?.activityCount == 2 })
        val poll = store.value!!
        assertTrue(poll.voteStoreDate in sent..System.currentTimeMillis())
        assertEquals(30, poll.voteProposalPeriodInDays)
        assertEquals(0, poll.voteStoreScenario)
        val allowed = runBlocking { (screen as StartupPagerFragment).isAppAllowingVoteStore() }
        assertTrue("${((allowed as? DataResult.Failure)?.error as? Rejection.ReasonMessage)?.reason}", allowed is DataResult.Success)
    }
}
