/*
 * Immutable snapshot of the live screen's loading flags, thematics, channels and current
 * selections. Two methods derive ThematicsState and ChannelsState from it.
 */
package com.beltenia.rmcbfmplay.app.live

import android.content.Context
import app.channel.Channel
import app.channel.ChannelThematic
import app.channel.Program
import app.channels.ChannelWithPrograms
import app.extensions.hasName

internal data class LiveComposeViewModelState(
    val isLoadingThematics: Boolean = false,
    val isLoadingChannels: Boolean = false,
    val thematics: List<ChannelThematic> = listOf(),
    val channelsWithPrograms: List<ChannelWithPrograms> = listOf(),
    val currentThematic: ChannelThematic? = null,
    val currentChannel: Channel? = null,
    val currentProgram: Program? = null
) {
    fun getThematicsState(): ThematicsState = when {
        isLoadingThematics && thematics.isEmpty() -> ThematicsState.Loading
        // Loading wins only while the list is still empty, so old thematics stay on screen during
        // a reload. A single thematic counts as none (size 1 gives NoThematic). Otherwise the
        // first thematic is used when none is selected.
        thematics.size <= 1 -> ThematicsState.NoThematic
        else -> ThematicsState.HasThematics(
            thematics = thematics,
            currentThematic = currentThematic ?: thematics.first()
        )
    }


    fun getChannelsState(context: Context): ChannelsState = when {
        isLoadingChannels && channelsWithPrograms.isEmpty() -> ChannelsState.Loading
        else -> {
            val filtered = channelsWithPrograms.filter {
                // A channel is kept when no thematic is selected, when hasName(context) holds for
                // the thematic, or when the channel's categories contain the thematic's name.
                currentThematic == null
                        || currentThematic.hasName(context)
                        || it.channel.categories.contains(currentThematic.name)
            }

            // An empty result gives NoChannel, whether there were no channels at all or the filter
            // removed them all.
            if (filtered.isEmpty()) ChannelsState.NoChannel
            else ChannelsState.HasChannels(filtered, currentChannel)
        }
    }

}
