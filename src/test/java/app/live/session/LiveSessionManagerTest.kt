package app.live.session

import android.os.Looper
import app.channel.Channel
import app.channel.ConnectionState
import app.channel.LiveSession
import app.channel.LiveSessionState
import app.live.AuthService
import app.report.callback.ReportCallback
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalBackend

/** Job 14: the live session that the player opens on a channel, and the stream errors it raises. */
@RunWith(RobolectricTestRunner::class)
class LiveSessionManagerTest {

    private lateinit var backend: LocalBackend

    @Before
    fun start() {
        backend = LocalBackend().start()
    }

    @After
    fun stop() = backend.close()

    private class Account(private val token: String?, private val ascId: String?) : AuthService {
        var refreshed = 0
        override suspend fun getToken() = token
        override suspend fun getAscId() = ascId
        override suspend fun getOperator(): String? = null
        override fun getOkHttpClient(withBasicAuth: Boolean) = OkHttpClient()
        override fun getWsCallTracker() = object : ReportCallback {}
        override fun isAuthenticated() = true
        override fun shouldAbortOnEmptyToken() = false
        override fun getThematicSortKey(thematic: String, allTitle: String, optionalTitle: String) = thematic
        override suspend fun refreshToken() { refreshed++ }
        override suspend fun onTokenExpired() {}
    }

    private fun config(deviceId: String, name: String) = LiveDataServiceConfig(
        "demoplay", "android", backend.baseUrl, backend.baseUrl, backend.baseUrl, "test-agent",
        deviceId = deviceId, deviceName = name
    )

    private fun channel() = Channel(
        "bfmtv", "epg-bfmtv", "svc-bfmtv", true, true, false, false, null, false, false, null, false, null,
        true, true, "BFM TV", null, 1, mutableListOf("Info"), mutableListOf(), null, arrayListOf(), false, null, null,
        false, false, false
    )

    /** Opens a session on [channel] from a device and waits for it to leave CONNECTING. */
    private fun watch(account: AuthService, deviceId: String, name: String = deviceId): LiveSession {
        val manager = LiveSessionManager(config(deviceId, name), account)
        val seen = mutableListOf<LiveSession?>()
        manager.addListener { seen += it }
        manager.onChannelChanged(channel(), false)
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && seen.lastOrNull()?.liveSessionState in listOf(null, LiveSessionState.CONNECTING)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(LiveSessionState.CONNECTING, seen.first()?.liveSessionState)
        return seen.last()!!
    }

    @Test
    fun watchingAChannelConnectsItsSession() {
        val session = watch(Account("token-solo", "asc-solo"), "phone")
        assertEquals(LiveSessionState.CONNECTED, session.liveSessionState)
        assertEquals("svc-bfmtv", session.channelId)
        assertTrue(backend.received.contains("POST /asgard-session/public/v2/connect"))
    }

    @Test
    fun aSecondDeviceOverTheStreamLimitIsToldWhoIsWatching() {
        val account = Account("token-solo", "asc-solo")
        watch(account, "phone", "Salon TV é")
        val refused = watch(account, "tablet")
        assertEquals(LiveSessionState.ABORTED, refused.liveSessionState)
        val reason = refused.abortReason as ConnectionState.MultipleConnectedDevice
        assertEquals(60_000L, reason.waitingDelayMs)
        assertEquals(listOf("Salon_TV_"), reason.devices.map { it.nameDevice })
    }

    @Test
    fun aDeviceOverTheDeviceLimitIsRefused() {
        val account = Account("token-one-device", "asc-one-device")
        watch(account, "phone")
        val refused = watch(account, "tablet")
        assertEquals(LiveSessionState.ABORTED, refused.liveSessionState)
        assertEquals(ConnectionState.Error, refused.abortReason)
    }

    @Test
    fun aRejectedTokenAbortsAndAsksForANewToken() {
        val account = Account("expired", "asc-solo")
        val session = watch(account, "phone")
        assertEquals(LiveSessionState.ABORTED, session.liveSessionState)
        assertEquals(ConnectionState.Connecting, session.abortReason)
        assertEquals(1, account.refreshed)
    }

    @Test
    fun withoutATokenNoCallIsMade() {
        val session = watch(Account(null, "asc-solo"), "phone")
        assertEquals(LiveSessionState.ABORTED, session.liveSessionState)
        assertEquals(ConnectionState.Idle, session.abortReason)
        assertTrue(backend.received.isEmpty())
    }
}
