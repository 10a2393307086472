/*
 * Opens live sessions on one fixed channel through LiveSessionManager, one manager per device, and
 * follows the states its listener reports. The backend keeps its state for the whole test, so
 * sessions opened earlier from the same account still count when a later device connects. The
 * tests cover a normal connect, the single-stream and multi-stream limits, a rejected token and a
 * missing token.
 */
package app.live.session

import app.channel.Channel
import app.channel.ConnectionState
import app.channel.LiveSession
import app.channel.LiveSessionState
import app.live.AuthService
import app.live.TestAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendRule
import testing.waitFor

/** The live session that the player opens on a channel, and the stream errors it raises. */
@RunWith(RobolectricTestRunner::class)
class LiveSessionManagerTest {

    @get:Rule val backend = BackendRule()

    private fun config(deviceId: String, name: String) = LiveDataServiceConfig(
        "demoplay", "android", backend.baseUrl, backend.baseUrl, backend.baseUrl, "test-agent",
        deviceId = deviceId, deviceName = name
    )

    /**
     * Positional Channel arguments. svc-info, epg-info and tv-info are its identifiers, the last
     * being what the session reports as channelId, and Canal Info is its title.
     */
    private fun channel() = Channel(
        "svc-info", "epg-info", "tv-info", true, true, false, false, null, false, false, null, false, null,
        true, true, "Canal Info", null, 1, mutableListOf("Info"), mutableListOf(), null, arrayListOf(), false, null, null,
        false, false, false
    )

    /** Opens a session on [channel] from a device and waits for it to leave CONNECTING. */
    private fun watch(account: AuthService, deviceId: String, name: String = deviceId): LiveSession {
        val manager = LiveSessionManager(config(deviceId, name), account)
        val seen = mutableListOf<LiveSession?>()
        // Every state change is appended, so the first element is the first state reported and the
        // last is where the session settled.
        manager.addListener { seen += it }
        manager.onChannelChanged(channel(), false)
        // Waits until a state other than none or CONNECTING arrives. The next line checks that
        // CONNECTING came first.
        waitFor { seen.lastOrNull()?.liveSessionState !in listOf(null, LiveSessionState.CONNECTING) }
        assertEquals(LiveSessionState.CONNECTING, seen.first()?.liveSessionState)
        return seen.last()!!
    }

    @Test
    fun watchingAChannelConnectsItsSession() {
        val session = watch(TestAccount("token-solo", "asc-solo"), "phone")
        assertEquals(LiveSessionState.CONNECTED, session.liveSessionState)
        assertEquals("tv-info", session.channelId)
        assertTrue(backend.received.contains("POST /asgard-session/public/v2/connect"))
    }

    @Test
    fun aSecondDeviceOverTheStreamLimitIsToldWhoIsWatching() {
        val account = TestAccount("token-solo", "asc-solo")
        // The first device connects and uses up the single stream of token-solo, so it is the one
        // listed to the second device.
        watch(account, "phone", "Salon TV é")
        val refused = watch(account, "tablet")
        assertEquals(LiveSessionState.ABORTED, refused.liveSessionState)
        val reason = refused.abortReason as ConnectionState.MultipleConnectedDevice
        // The refusal carries a 60-second waiting delay and the names of the devices already
        // watching.
        assertEquals(60_000L, reason.waitingDelayMs)
        // The expected name has its spaces as underscores and the accented letter dropped.
        assertEquals(listOf("Salon_TV_"), reason.devices.map { it.nameDevice })
    }

    @Test
    fun aDeviceOverSeveralStreamsIsToldTheLimit() {
        val account = TestAccount("token-duo", "asc-duo")
        watch(account, "phone")
        watch(account, "tablet")
        // token-duo allows two streams, so the third device is refused with a plain Error rather
        // than a device list.
        val refused = watch(account, "tv")
        assertEquals(LiveSessionState.ABORTED, refused.liveSessionState)
        assertEquals(ConnectionState.Error, refused.abortReason)
    }

    @Test
    fun aRejectedTokenAbortsAndAsksForANewToken() {
        val account = TestAccount("expired", "asc-solo")
        val session = watch(account, "phone")
        assertEquals(LiveSessionState.ABORTED, session.liveSessionState)
        assertEquals(ConnectionState.Connecting, session.abortReason)
        // The rejected token leads to exactly one refreshToken call on the account.
        assertEquals(1, account.refreshed)
    }

    @Test
    fun withoutATokenNoCallIsMade() {
        val session = watch(TestAccount(null, "asc-solo"), "phone")
        assertEquals(LiveSessionState.ABORTED, session.liveSessionState)
        assertEquals(ConnectionState.Idle, session.abortReason)
        // shouldAbortOnEmptyToken is true in TestAccount, so a null token aborts with Idle before
        // any request.
        assertTrue(backend.received.isEmpty())
    }
}
