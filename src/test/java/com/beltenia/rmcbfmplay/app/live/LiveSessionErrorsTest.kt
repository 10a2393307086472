package com.beltenia.rmcbfmplay.app.live

import app.channel.ChannelThematic
import app.channel.LiveSessionState
import app.channel.ConnectionState
import app.device.ErrorManager
import app.player.error.MediaPlayerError
import network3.RequestOutcome
import app.live.TestAccount
import app.live.session.EpgRepository
import app.live.session.LiveChannelRepository
import app.live.session.LiveDataServiceConfig
import app.live.session.LiveSessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule
import testing.waitFor

/** Job 14: the stream errors the live session raises for the main activity. */
@RunWith(RobolectricTestRunner::class)
class LiveSessionErrorsTest {

    @get:Rule val backend = BackendRule()

    /** A second device over the account's stream limit is refused, and the error names who is watching. */
    @Test
    fun aRefusedSessionIsRaisedForTheMainActivity() {
        val app = RuntimeEnvironment.getApplication()
        val account = TestAccount("token-solo", "asc-solo")
        fun viewModel(device: String, name: String, errors: ErrorManager): LiveViewModel {
            val config = LiveDataServiceConfig("demoplay", "android", backend.baseUrl, backend.baseUrl, backend.baseUrl,
                "test-agent", deviceId = device, deviceName = name)
            return LiveViewModel(app, LiveChannelRepository(app, config, account), LiveSessionManager(config, account),
                EpgRepository(app, config, account, false), errors)
                .also { it.openChannel("epg-info", null, false) }
        }
        val salon = viewModel("tv", "Salon", ErrorManager())
        assertTrue(waitFor { salon.session.value?.liveSessionState == LiveSessionState.CONNECTED })

        val errors = ErrorManager()
        val shown = mutableListOf<RequestOutcome?>()
        errors.getErrorLiveData().observeForever { shown += it }
        val phone = viewModel("phone", "Phone", errors)
        assertTrue(waitFor { phone.session.value?.liveSessionState == LiveSessionState.ABORTED })
        val error = shown.filterNotNull().single() as MediaPlayerError
        val control = error.errorType as MediaPlayerError.PlayerErrorType.LiveSessionControl
        val reason = control.abortReason as ConnectionState.MultipleConnectedDevice
        assertEquals(listOf("Salon"), reason.devices.map { it.nameDevice })
    }
}
