/*
 * Builds the live channel screen: it collects two view-model state flows and stacks the thematic
 * filter row above the channel list. Thematic selection and retry go back to the view model, and
 * channel selection goes to the caller.
 */
package app.live.thematic

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import app.channel.Channel
import app.channel.Program
import com.beltenia.rmcbfmplay.app.live.ChannelsState
import com.beltenia.rmcbfmplay.app.live.LiveViewModel
import com.beltenia.rmcbfmplay.app.live.ThematicsState

@Composable
internal fun renderChannelScreen(
    viewModel: LiveViewModel,
    onSelectChannel: (Channel, Program?) -> Unit
) {
    val uiState = viewModel.uiStateFlow.collectAsState()
    val contextState = viewModel.contextStateFlow.collectAsState()
    Column {
        renderThematicState(thematicStateOf(uiState), viewModel::selectThematic)
        ZappingContent(
            zappingUiState = channelListStateOf(contextState),
            onSelectChannel = onSelectChannel,
            onRetryClick = viewModel::retry
        )
    }
}

/**
 * The cast throws ClassCastException unless the flow currently holds a ThematicsState;
 * channelListStateOf has the same rule for ChannelsState.
 */
private fun thematicStateOf(state: State<*>): ThematicsState {
    return state.value as ThematicsState
}

private fun channelListStateOf(state: State<*>): ChannelsState {
    return state.value as ChannelsState
}
