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

/** Job 13: the live tab opened on a channel, zapping and the thematic chips, with the channel's live session. */
@RunWith(RobolectricTestRunner::class)
class LiveViewModelTest {

    @get:Rule val backend = BackendRule()

    @Test
    fun openingOnAChannelPlaysItAndZappingFollowsTheChips() {
        val app = RuntimeEnvironment.getApplication()
        val config = LiveDataServiceConfig("demoplay", "android", backend.baseUrl, backend.baseUrl, backend.baseUrl,
            "test-agent", deviceId = "phone", deviceName = "Phone")
        val account = TestAccount("token-solo", "asc-solo")
        val viewModel = LiveViewModel(app, LiveChannelRepository(app, config, account), LiveSessionManager(config, account),
            EpgRepository(app, config, account, false), ErrorManager())
        viewModel.openChannel("epg-sport", null, false)

        assertTrue(waitFor { viewModel.session.value?.liveSessionState == LiveSessionState.CONNECTED })
        assertEquals("Canal Sport", viewModel.currentChannel.value?.title)
        assertEquals("tv-sport", viewModel.session.value?.channelId)

        val chips = viewModel.uiStateFlow.value as ThematicsState.HasThematics
        assertEquals(listOf("Toutes", "Documentaires", "Info", "Sport"), chips.thematics.map { it.name })
        viewModel.selectThematic(ChannelThematic("2", "Info"))
        assertTrue(waitFor { (viewModel.contextStateFlow.value as? ChannelsState.HasChannels)?.channelsWithPrograms?.size == 2 })
        val list = viewModel.contextStateFlow.value as ChannelsState.HasChannels
        assertEquals(listOf("Canal Info", "Canal Docs"), list.channelsWithPrograms.map { it.channel.title })

        // each row shows the programme on air (from the installed EPG) and the two after it
        assertTrue(waitFor { (viewModel.contextStateFlow.value as ChannelsState.HasChannels).channelsWithPrograms.none { it.isLoadingPrograms } })
        val info = (viewModel.contextStateFlow.value as ChannelsState.HasChannels).channelsWithPrograms[0]
        assertTrue(info.program1!!.isOnAir)
        assertEquals(info.program1!!.endDateMs, info.program2!!.startDateMs)
        assertEquals(info.program2!!.endDateMs, info.program3!!.startDateMs)

        // zapping to another channel moves the session to it
        viewModel.playChannel(list.channelsWithPrograms[0].channel, null, false)
        assertTrue(waitFor { viewModel.session.value?.channelId == "tv-info" && viewModel.session.value?.liveSessionState == LiveSessionState.CONNECTED })
        assertEquals("Canal Info", viewModel.livePlay.value?.channel?.title)
    }
}
