/*
 * Plays a local audio file through the container's ExoMediaPlayer, starts an eStat tracker on it
 * as a replay, and polls the backend's received request lines until one under /estat/ arrives,
 * then checks its query against the ContentDetails given. The second test builds a streaming tag
 * through PlayerFactory and compares the URLs StreamingRequest builds for the compact and full
 * view modes. The backend starts with each test instance and is closed in tearDown after the
 * tracker and the player are released.
 */
package app.estat3

import android.net.Uri
import app.catalog.ContentDetails
import analytics.StreamingRequest
import app.catalog.Universe
import app.player.Player
import app.player.PlayerFactory
import auth.AuthState
import app.playback2.ExoMediaPlayer
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.media.MediaStream
import streaming.StreamingTagImpl
import launcher.Launcher
import stubs.server.LocalBackend
import testing.waitFor

/** A replay plays: the eStat tracker the container makes sends its PLAY hit to the measurement URL of the settings. */
@RunWith(RobolectricTestRunner::class)
class EstatTrackerTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own started backend; its
     * baseUrl serves the media and, as the assertions expect, takes the estat hits.
     */
    private val backend = LocalBackend().start()
    private val app get() = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
    private lateinit var player: ExoMediaPlayer
    /**
     * Nullable because only the first test makes a tracker; tearDown releases it only when set.
     */
    private var tracker: EstatTracker? = null

    @After
    fun tearDown() {
        tracker?.release()
        player.release()
        backend.close()
    }

    @Test
    fun replayPlayingSendsItsPlayHitToTheLocalCollector() {
        Launcher.addDeviceDecoders()
        player = app.appComponent.getExoMediaPlayer()
        // The media comes from the same local backend, so playback needs no outside network.
        val uri = "${backend.baseUrl}media/tone.wav?s=8"
        player.playMediaStream(MediaStream.newBuilder().setUri(uri).setStreamType(MediaStream.StreamType.VOD).build(), false, false, true, 0L)
        // These details are what the hit is checked against below: the title must come back in ml5
        // and the id in msCid.
        val details = ContentDetails(id = "c-42", universe = Universe.PROVIDER, storeId = "Store::NEUF_BFMTV",
            title = "Le journal", duration = 8, genres = listOf("Info"))

        tracker = app.appComponent.createEstatTracker().apply { startReplay(player, details, Uri.parse(uri)) }
        // Read under a lock on the list because the backend appends to it while the test polls;
        // only request lines starting with "GET /estat/" count.
        val hits = { synchronized(backend.received) { backend.received.filter { it.startsWith("GET /estat/") } } }
        // waitFor polls for up to 20 000 ms; on failure the message prints every request line
        // received.
        assertTrue("${backend.received}", waitFor(20_000) { hits().isNotEmpty() })

        // Dropping "GET " leaves a path and query that Uri.parse can split, so getQueryParameter
        // can read each field.
        val hit = Uri.parse(hits().first().removePrefix("GET "))
        assertTrue(hits().toString(), hit.path!!.startsWith("/estat/"))
        assertEquals("state", hit.getQueryParameter("cmsEV"))
        assertEquals("5", hit.getQueryParameter("cmsPS")) // PLAY
        assertEquals("Replay", hit.getQueryParameter("ml2"))
        assertEquals("Le journal", hit.getQueryParameter("ml5"))
        assertEquals("c-42", hit.getQueryParameter("msCid"))
        assertEquals("TVOD", hit.getQueryParameter("msDm"))
    }

    @Test
    fun aCompactViewHitLeavesTheNextHitsOnTheMeasurementUrl() {
        player = app.appComponent.getExoMediaPlayer()
        PlayerFactory.configure(app, "")
        val tag = PlayerFactory.createPlayer("s-1", "Le journal", 0, null, 0, Player.PlaybackType.REPLAY, null, null, null,
            Player.ConsentStatus.EXEMPTED) as StreamingTagImpl
        val state = AuthState()
        // Only the view mode varies between the two URLs: same tag, play state, event type, auth
        // state, "v" and 0L.
        fun url(mode: Player.ViewMode) =
            StreamingRequest(tag, Player.PlayerState.PLAY, StreamingRequest.EventType.EVENT, true, mode).buildUrl(state, "v", 0L)
        // The compact URL goes to a fixed host while the full one goes to the backend, so building
        // a compact URL first must not move the next full-mode URL off the backend.
        assertTrue(url(Player.ViewMode.COMPACT).startsWith("https://c.estat.com/m/web/s-1?"))
        assertTrue(url(Player.ViewMode.FULL).startsWith("${backend.baseUrl}estat/s-1?"))
    }
}
