/*
 * Hosts the live screen: a title bound to the view model's current channel, a Compose channel list
 * whose taps zap live, and a child LivePlayerFragment in the player container. The fragment-scoped
 * LiveViewModel outlives configuration changes, so the player fragment is added and the opening
 * channel is requested only on first creation, from the arguments the companion builds.
 */
package com.beltenia.rmcbfmplay.app.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import app.live.thematic.renderChannelScreen
import com.beltenia.rmcbfmplay.app.player.live.LivePlayerFragment
import listener.FragmentWithPlayerListener
import res.R

/**
 * The live tab: the player of the channel being watched above the channel list (thematic chips and
 * zapping). Opened on a channel by its EPG id ([createArgs]) or its name ([createChannelNameArgs]).
 */
class LiveFragment : Fragment(), FragmentWithPlayerListener {

    private val viewModel: LiveViewModel by viewModels { LiveViewModel.provideFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.live_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.initMarginTopWithStatusBarAndToolbarHeight()
        val title = view.requireViewById<TextView>(R.id.live_channel_title)
        // currentChannel changes only on a zap, so a replay of the same channel doesn't rewrite
        // the title; a null channel clears it.
        viewModel.currentChannel.observe(viewLifecycleOwner) { title.text = it?.title.orEmpty() }
        view.requireViewById<ComposeView>(R.id.live_channel_list).setContent {
            renderChannelScreen(viewModel) { channel, program -> viewModel.playChannel(channel, program, false) }
        }
        // On recreation the child fragment manager restores the player and the view model still
        // holds its channel, so repeating these steps would stack a second player and zap again.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.live_player_container, LivePlayerFragment()).commit()
            arguments?.let {
                viewModel.openChannel(it.getString(ARG_EPG_ID), it.getString(ARG_CHANNEL_NAME), it.getBoolean(ARG_AUTO_PLAY))
            }
        }
    }

    /** The message of a live session or stream error, shown over the player. */
    override fun onError(message: String) {
        // The view is null once destroyed, so an error arriving then is dropped.
        view?.findViewById<TextView>(R.id.live_player_message)?.apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    companion object {
        private const val ARG_EPG_ID = "live.epg_id"
        private const val ARG_CHANNEL_NAME = "live.channel_name"
        private const val ARG_AUTO_PLAY = "live.auto_play"

        fun createArgs(channelEpgId: String, autoPlay: Boolean = false): Bundle =
            bundleOf(ARG_EPG_ID to channelEpgId, ARG_AUTO_PLAY to autoPlay)

        /**
         * No auto-play key is written, so getBoolean falls back to false and the channel plays
         * live.
         */
        fun createChannelNameArgs(channelName: String): Bundle = bundleOf(ARG_CHANNEL_NAME to channelName)
    }
}
