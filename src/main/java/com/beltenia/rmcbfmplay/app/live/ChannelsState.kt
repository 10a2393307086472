/*
 * UI states for the channel list: still loading, nothing to show, or the channels to show with the
 * selected channel, which may be null.
 */
package com.beltenia.rmcbfmplay.app.live

import app.channel.Channel
import app.channels.ChannelWithPrograms

internal sealed interface ChannelsState {
    data object Loading : ChannelsState

    data object NoChannel : ChannelsState

    data class HasChannels(
        val channelsWithPrograms: List<ChannelWithPrograms>,
        val currentChannel: Channel?
    ) : ChannelsState
}
