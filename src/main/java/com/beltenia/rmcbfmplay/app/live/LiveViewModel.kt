package com.beltenia.rmcbfmplay.app.live

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.BaseApplication
import app.catalog2.EpgItem
import app.catalog2.RestartData
import androidx.lifecycle.liveData
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.Dispatchers
import app.channel.Channel
import app.channel.ChannelThematic
import app.channel.LiveSession
import app.channel.LiveSessionState
import app.device.ErrorManager
import app.player.error.MediaPlayerError
import app.channel.Program
import app.channels.ChannelWithPrograms
import app.core.AppContainer
import app.live.LiveEpgDataService
import app.live.SessionManager
import app.live.session.SessionListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import live.ChannelRepository
import model.LivePlay

/**
 * The live screen: the channels of the service plan with their thematic chips, the channel being
 * watched (zapping) and its live session.
 */
class LiveViewModel(
    application: Application,
    private val channelRepository: ChannelRepository,
    private val sessionManager: SessionManager,
    private val epgDataService: LiveEpgDataService,
    private val errorProvider: ErrorManager
) : AndroidViewModel(application), SessionListener {

    private val state = MutableStateFlow(LiveComposeViewModelState(isLoadingThematics = true, isLoadingChannels = true))

    internal val uiStateFlow: StateFlow<ThematicsState> =
        state.map { it.getThematicsState() }.stateIn(viewModelScope, SharingStarted.Eagerly, ThematicsState.Loading)

    internal val contextStateFlow: StateFlow<ChannelsState> =
        state.map { it.getChannelsState(application) }.stateIn(viewModelScope, SharingStarted.Eagerly, ChannelsState.Loading)

    private val currentChannelData = MutableLiveData<Channel?>()
    val currentChannel: LiveData<Channel?> = currentChannelData

    private val livePlayData = MutableLiveData<LivePlay>()
    val livePlay: LiveData<LivePlay> = livePlayData

    private val selectedProgramData = MutableLiveData<LivePlay?>()
    val selectedProgram: LiveData<LivePlay?> = selectedProgramData

    private val sessionData = MutableLiveData<LiveSession?>()
    val session: LiveData<LiveSession?> = sessionData

    /** The channel the screen was opened for, by EPG id or by name, played once the channels are known. */
    private var requestedEpgId: String? = null
    private var requestedName: String? = null
    private var autoPlay = false

    private var channelsData: LiveData<List<Channel>>? = null
    private var thematicsData: LiveData<List<ChannelThematic>>? = null

    private val channelsObserver = Observer<List<Channel>> { channels -> onChannels(channels) }
    private val thematicsObserver = Observer<List<ChannelThematic>> { thematics ->
        state.update { it.copy(isLoadingThematics = false, thematics = thematics) }
    }

    init {
        sessionManager.addListener(this)
        load()
    }

    private fun load() {
        channelsData?.removeObserver(channelsObserver)
        thematicsData?.removeObserver(thematicsObserver)
        channelsData = channelRepository.observeChannels().also { it.observeForever(channelsObserver) }
        thematicsData = channelRepository.getThematicsLiveData().also { it.observeForever(thematicsObserver) }
    }

    private fun onChannels(channels: List<Channel>) {
        state.update { s ->
            s.copy(isLoadingChannels = false, channelsWithPrograms = channels.map { ChannelWithPrograms(it) })
        }
        loadPrograms(channels)
        // The requested channel, else the one watched, else the first of the plan.
        val requested = channels.firstOrNull { it.epgId == requestedEpgId }
            ?: channels.firstOrNull { requestedName != null && it.title.equals(requestedName, true) }
        if (requested != null) {
            requestedEpgId = null
            requestedName = null
            if (autoPlay) {
                autoPlay = false
                // From the start of the programme on air, when the EPG knows it.
                viewModelScope.launch {
                    val program = epgDataService.getCurrentProgram(requested.epgId, true)
                    playChannel(requested, program, program != null)
                }
            } else {
                playChannel(requested, null, false)
            }
        } else if (state.value.currentChannel == null && channels.isNotEmpty() && requestedEpgId == null && requestedName == null) {
            playChannel(channels.first(), null, false)
        }
    }

    /** The programme on air on each channel and the two after it, from the installed EPG. */
    private fun loadPrograms(channels: List<Channel>) {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            val rows = channels.map { channel ->
                val programs = epgDataService.getChannelPrograms(channel.epgId, now, 0, 2)
                ChannelWithPrograms(channel, false, programs.getOrNull(0), programs.getOrNull(1), programs.getOrNull(2))
            }
            state.update { it.copy(channelsWithPrograms = rows) }
        }
    }

    /** Opens the screen on the channel of this EPG id or name; [autoPlay] restarts its current programme. */
    fun openChannel(epgId: String?, channelName: String?, autoPlay: Boolean) {
        requestedEpgId = epgId
        requestedName = channelName
        this.autoPlay = autoPlay
        channelsData?.value?.let { onChannels(it) }
    }

    fun selectThematic(thematic: ChannelThematic) {
        state.update { it.copy(currentThematic = thematic) }
    }

    fun retry() {
        state.update { it.copy(isLoadingChannels = true, isLoadingThematics = true) }
        viewModelScope.launch {
            channelRepository.syncChannels(true)
            state.update { it.copy(isLoadingChannels = false, isLoadingThematics = false) }
        }
    }

    /** Plays [channel] live, or from the start of [track] when [restartImmediate]. */
    fun playChannel(channel: Channel, track: Program? = null, restartImmediate: Boolean) {
        val changed = state.value.currentChannel != channel
        state.update { it.copy(currentChannel = channel, currentProgram = track) }
        if (changed) {
            currentChannelData.value = channel
        }
        val play = LivePlay(channel, track, restartImmediate)
        selectedProgramData.value = play
        livePlayData.value = play
    }

    /** Plays the current channel again, as after a return from the background. */
    fun reload() {
        val channel = state.value.currentChannel
        if (channel == null) {
            retry()
        } else {
            livePlayData.value = LivePlay(channel, state.value.currentProgram, false)
        }
    }

    /** The live stream of [channel] for the player. */
    fun getLiveStream(channel: Channel): LiveData<DataResult<RestartData>> = liveData(Dispatchers.IO) {
        emit(streams().createLiveStream(channel))
    }

    /** The stream of [track] on [channel] from its start (start-over). */
    fun getRestartStream(channel: Channel, track: Program): LiveData<DataResult<RestartData>> = liveData(Dispatchers.IO) {
        emit(streams().createRestartableLiveSource(channel, track))
    }

    /** The player plays [item]'s channel: the programme on air there becomes the selected one. */
    fun onLiveMetadata(item: EpgItem) {
        val channel = state.value.currentChannel?.takeIf { it.epgId == item.epgId } ?: return
        viewModelScope.launch {
            val program = epgDataService.getChannelPrograms(item.epgId, System.currentTimeMillis(), 0, 0).firstOrNull()
            if (program != null && program != state.value.currentProgram) {
                state.update { it.copy(currentProgram = program) }
                selectedProgramData.value = LivePlay(channel, program, false)
            }
        }
    }

    private fun streams() = ((getApplication<Application>() as BaseApplication).getAppComponent() as AppContainer).streamDataService()

    fun onPlayerPaused() {
        sessionManager.stop()
    }

    /** Start-over is open on the channels of the plan that offer it. */
    fun isRestartEnabled(): Boolean = state.value.currentChannel?.isStartOver == true

    /** A programme already begun on a start-over channel can be watched from its start. */
    fun canRestart(channel: Channel?, track: Program?, resources: Resources): Boolean =
        channel != null && track != null && channel.isStartOver && track.isRestartable &&
            track.startDateMs <= System.currentTimeMillis()

    /** A session the server refused or closed is raised as a player error, which the main activity shows. */
    override fun onSessionChanged(session: LiveSession?) {
        sessionData.value = session
        if (session?.liveSessionState == LiveSessionState.ABORTED) {
            errorProvider.addError(MediaPlayerError(MediaPlayerError.PlayerErrorType.LiveSessionControl(null, session.abortReason)))
        }
    }

    override fun onCleared() {
        channelsData?.removeObserver(channelsObserver)
        thematicsData?.removeObserver(thematicsObserver)
        sessionManager.removeListener(this)
        sessionManager.stop()
    }

    companion object {
        fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[APPLICATION_KEY])
                val container = (application as BaseApplication).getAppComponent() as AppContainer
                @Suppress("UNCHECKED_CAST")
                return LiveViewModel(application, container.liveChannelRepository(), container.liveSessionManager(), container.liveEpgDataService(), container.errorProvider) as T
            }
        }
    }
}
