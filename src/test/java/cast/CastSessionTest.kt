package cast

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import app.catalog.ContentDetails
import app.catalog.Universe
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.cast.helper.CastSessionHelper
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import android.view.View
import com.beltenia.rmcbfmplay.cast.CastExpandedControllerActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.media.MediaStream
import stubs.server.CastReceiver
import stubs.server.ShadowCastContext
import stubs.server.ShadowCastSession
import stubs.server.ShadowRemoteMediaClient
import stubs.server.ShadowSession
import stubs.server.ShadowSessionManager
import java.util.concurrent.Executors

/** Casting: a receiver in range is chosen, the app's session listener hears of the session, a programme is loaded on it and the controller drives it. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCastContext::class, ShadowSessionManager::class, ShadowSession::class, ShadowCastSession::class, ShadowRemoteMediaClient::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework"]
)
class CastSessionTest {

    private val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication

    @After
    fun forgetRoutes() = MediaRouter.resetGlobalRouter()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** What the main activity sets up: the route connector, the shared cast context and its session listener, a scan. */
    private fun castReady(): CastContext {
        val router = MediaRouter.getInstance(app)
        router.addProvider(CastReceiver(app).apply { devices += CastReceiver.Device("living-room", "Living room TV") })
        router.addProvider(CastRouteConnector(app))
        val cast = CastContext.getSharedInstance(app, Executors.newSingleThreadExecutor()).result
        cast.sessionManager.addSessionManagerListener(object : CastSessionListener() {
            override fun onSessionConnected(session: CastSession) = app.appComponent.castManager.onSessionStarted(session)
            override fun onSessionDisconnected(session: CastSession) {}
        }, Session::class.java)
        val selector = MediaRouteSelector.Builder()
            .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
            .addControlCategory("android.media.intent.category.LIVE_VIDEO")
            .build()
        router.addCallback(selector, object : MediaRouter.Callback() {}, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        idle()
        return cast
    }

    /** The FIP player's cast of a replay, 1 min in. */
    private fun castReplay() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val content = ContentDetails(id = "replay-42", universe = Universe.PROVIDER, title = "Le journal",
            subtitle = "Edition du soir", duration = 1800, genres = listOf("Info"), tags = listOf("actu", "soir"))
        val stream = MediaStream.Builder().setUri("https://media.example/replay-42.mp4")
            .setProtocol(MediaStream.StreamProtocol.DASH).setStreamType(MediaStream.StreamType.REPLAY).build()
        ViewModelProvider(activity, CastViewModel.FACTORY)[CastViewModel::class.java]
            .startVodCast(activity, content, null, stream, 60_000L, CastViewModel.CastVodType.VOD)
        // The view model loads from a background coroutine: wait, bounded, for the receiver to get the media.
        val end = System.currentTimeMillis() + 20_000
        while (CastSessionHelper.getRemoteMediaClient()?.mediaInfo == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test(timeout = 120000)
    fun aProgrammeCastToTheChosenReceiverPlaysThereWithItsMetadata() {
        val cast = castReady()
        MediaRouter.getInstance(app).routes.single { it.name == "Living room TV" }.select()
        idle()

        val session = cast.sessionManager.currentCastSession!!
        assertSame(session, app.appComponent.castManager.session)
        assertEquals("CC1AD845", cast.castOptions.receiverApplicationId)
        assertEquals("Casting on Living room TV", CastSessionHelper.getCastingText(app))

        castReplay()

        val client = CastSessionHelper.getRemoteMediaClient()!!
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, client.mediaStatus!!.playerState)
        assertEquals(60_000L, client.approximateStreamPosition)
        assertEquals("Le journal", client.mediaInfo!!.metadata!!.getString(MediaMetadata.KEY_TITLE))
        assertEquals(1_800_000L, client.mediaInfo!!.streamDuration)
        assertEquals("replay-42", CastSessionHelper.getCurrentContentId())
        assertEquals("catchup", CastSessionHelper.getServiceType())
        val levels = client.mediaInfo!!.customData!!.getJSONObject("rmcbfmplay").getJSONObject("estat")
            .getJSONObject("confStreamingAnalytics").getJSONObject("levels")
        assertEquals("actu,soir", levels.getString("level_3"))
    }

    @Test(timeout = 120000)
    fun theExpandedControllerSeeksAndPausesTheCastMedia() {
        castReady()
        MediaRouter.getInstance(app).routes.single { it.name == "Living room TV" }.select()
        idle()
        castReplay()
        val client = CastSessionHelper.getRemoteMediaClient()!!

        val controller = Robolectric.buildActivity(CastExpandedControllerActivity::class.java).setup().get()
        controller.getButtonImageViewAt(2).performClick()
        assertEquals(90_000L, client.approximateStreamPosition)
        controller.getButtonImageViewAt(1).performClick()
        controller.getButtonImageViewAt(1).performClick()
        assertEquals(30_000L, client.approximateStreamPosition)
        assertTrue(client.isPlaying)

        controller.findViewById<View>(com.google.android.gms.cast.framework.R.id.button_play_pause_toggle)!!.performClick()
        idle()
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.mediaStatus!!.playerState)
    }
}
