/*
 * Builds LiveComposeViewModelState values directly and checks the two states derived from them:
 * the thematics state behind the chips and the channels state behind the zapping list. A third
 * check is on Channel equality inside a set. Each case builds its own state from named arguments.
 * The channel fixture varies only its id and its categories.
 */
package com.beltenia.rmcbfmplay.app.live

import app.channel.Channel
import app.channel.ChannelThematic
import app.channels.ChannelWithPrograms
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of the live screen's thematic chips and zapping list. */
@RunWith(RobolectricTestRunner::class)
class LiveComposeViewModelStateTest {

    /**
     * A getter, so each use reads the application Robolectric set up for the running test;
     * getChannelsState needs a Context.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Every other constructor argument is fixed, so two fixtures with the same id differ only in
     * their categories list.
     */
    private fun channel(id: String, vararg categories: String) = ChannelWithPrograms(Channel(
        id, "epg-$id", "tv-$id", true, true, false, false, null, false, false, null, false, null,
        true, true, id, null, 1, categories.toMutableList(), mutableListOf(), null, arrayListOf(), false, null, null,
        false, false, false
    ))

    private val all = ChannelThematic("0", "Toutes")
    private val info = ChannelThematic("1", "Info")
    private val sport = ChannelThematic("2", "Sport")
    /**
     * docs carries Info as its second category, so the Info filter must match any of a channel's
     * categories, not only the first; foot is the only Sport channel.
     */
    private val channels = listOf(channel("info", "Info"), channel("docs", "Documentaires", "Info"), channel("foot", "Sport"))

    @Test
    fun chipsShowOnlyWhenThereIsMoreThanOneThematic() {
        assertEquals(ThematicsState.Loading, LiveComposeViewModelState(isLoadingThematics = true).getThematicsState())
        // A single thematic gives NoThematic. Three give HasThematics, with all as the current one
        // when no thematic is set.
        assertEquals(ThematicsState.NoThematic, LiveComposeViewModelState(thematics = listOf(all)).getThematicsState())
        val chips = LiveComposeViewModelState(thematics = listOf(all, info, sport)).getThematicsState() as ThematicsState.HasThematics
        assertEquals(all, chips.currentThematic)
    }

    @Test
    fun theZappingListFollowsTheSelectedThematic() {
        // Only the channels and the selected thematic vary between the cases below.
        fun shown(thematic: ChannelThematic?) =
            LiveComposeViewModelState(channelsWithPrograms = channels, currentThematic = thematic).getChannelsState(context)
        assertEquals(listOf("info", "docs", "foot"), (shown(all) as ChannelsState.HasChannels).channelsWithPrograms.map { it.channel.id })
        // Worked case: Info matches info and docs (Documentaires, Info) but not foot, and the kept
        // channels stay in their list order.
        assertEquals(listOf("info", "docs"), (shown(info) as ChannelsState.HasChannels).channelsWithPrograms.map { it.channel.id })
        // A thematic that no channel carries gives NoChannel, not an empty HasChannels.
        assertEquals(ChannelsState.NoChannel, shown(ChannelThematic("3", "Cinéma")))
        assertEquals(ChannelsState.Loading,
            LiveComposeViewModelState(isLoadingChannels = true).getChannelsState(context))
    }

    /**
     * The two channels share the id and every other field, differing only in categories, yet the
     * set keeps one of them.
     */
    @Test
    fun channelsEqualByServiceAndTitleAreOneInASet() {
        // the same channel in another thematic list
        assertEquals(1, setOf(channel("info", "Info").channel, channel("info", "Sport").channel).size)
    }
}
