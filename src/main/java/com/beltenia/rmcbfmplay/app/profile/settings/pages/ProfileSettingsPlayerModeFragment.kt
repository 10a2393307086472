/*
 * Shows two switches for the player-mode settings, the level 3 switch and the PlayReady switch,
 * and keeps them bound to settings in a SettingsViewModel shared across the activity. A user
 * toggle writes the setting and logs an analytics action. Turning one switch on turns the other
 * off, so at most one stays checked. LiveData observers push stored values back into the switches.
 * Listeners and observers are attached in onViewCreated and detached in onDestroyView, so these
 * two methods must run in that order.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.ui.binding.SettingsScrollBinding
import app.detail.OrientationAwareFragment
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import logging.LoggerFactory
import app.media.AnalyticsLogger
import app.res.ExtendedResIds
import res.R
import settings.SettingsViewModel
import settings.SwitchCompatObserver

class ProfileSettingsPlayerModeFragment : OrientationAwareFragment() {

    companion object {

        private val LOG = LoggerFactory.getLogger(ProfileSettingsPlayerModeFragment::class.java)

    }

    private var viewBinding: SettingsScrollBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding: SettingsScrollBinding
        get() = viewBinding!!

    /**
     * ownerProducer makes the ViewModel belong to the activity, so other fragments of that
     * activity see the same settings instance.
     */
    private val viewModel: SettingsViewModel by viewModels(ownerProducer = { requireActivity() }) { SettingsViewModel.FACTORY }

    /**
     * Assigned in onViewCreated and read in onDestroyView, so onDestroyView relies on
     * onViewCreated having run first.
     */
    private lateinit var level3SwitchObserver: SwitchCompatObserver
    private lateinit var playreadySwitchObserver: SwitchCompatObserver

    /**
     * Unchecking the PlayReady switch here calls onPlayReadySwitchChanged with false, which stores
     * false and logs its own event. Because that call gets false, it leaves this switch alone, so
     * the two handlers do not keep toggling each other.
     */
    private fun onLevel3SwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        viewModel.setSetting(R.id.setting_level_3_0, isChecked)
        getString(ExtendedResIds.level3_switch_event).let { action -> AnalyticsLogger.logUserAction(action, isChecked.toString()) }
        if (isChecked) {
            binding.playerModeFragmentPlayreadySwitch.isChecked = false
        }
    }

    /**
     * Mirrors onLevel3SwitchChanged: checking PlayReady while level 3 is on stores true here, then
     * the level 3 handler runs with false and stores false.
     */
    private fun onPlayReadySwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        viewModel.setSetting(R.id.setting_play_ready_0, isChecked)
        getString(ExtendedResIds.playready_switch_event).let { action -> AnalyticsLogger.logUserAction(action, isChecked.toString()) }
        if (isChecked) {
            binding.playerModeFragmentLevel3Switch.isChecked = false
        }
    }

    override fun getStartViewId(): Int {
        return R.id.status_player_mode
    }

    override fun getEndViewId(): Int {
        return R.id.split_player_mode
    }

    override fun getConstraintLayout(): ConstraintLayout {
        return binding.playerModeConstraintLayout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = SettingsScrollBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared while the binding is still set; viewBinding is nulled only at the
        // end.
        binding.playerModeFragmentLevel3Switch.setOnCheckedChangeListener(null)
        binding.playerModeFragmentPlayreadySwitch.setOnCheckedChangeListener(null)
        // The observers were registered with the activity as owner, so they outlive this view and
        // would keep updating destroyed switches unless they are removed here.
        viewModel.getSettingLiveData(R.id.setting_level_3_0).removeObserver(level3SwitchObserver)
        viewModel.getSettingLiveData(R.id.setting_play_ready_0).removeObserver(playreadySwitchObserver)
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.initMarginTopWithStatusBarAndToolbarHeight()
        AnalyticsLogger.logView(getString(ExtendedResIds.player_mode_screen))
        // The description string is formatted with the app name as its argument.
        binding.titleText.text = getString(ExtendedResIds.player_mode_description, getString(ExtendedResIds.app_name))
        level3SwitchObserver = SwitchCompatObserver(R.id.setting_level_3_0, binding.playerModeFragmentLevel3Switch);
        playreadySwitchObserver = SwitchCompatObserver(R.id.setting_play_ready_0, binding.playerModeFragmentPlayreadySwitch);
        binding.playerModeFragmentLevel3Switch.setOnCheckedChangeListener(::onLevel3SwitchChanged)
        binding.playerModeFragmentPlayreadySwitch.setOnCheckedChangeListener(::onPlayReadySwitchChanged)
        // The activity is the lifecycle owner here, which is why onDestroyView removes these
        // observers by hand.
        viewModel.getSettingLiveData(R.id.setting_level_3_0).observe(requireActivity(), level3SwitchObserver)
        viewModel.getSettingLiveData(R.id.setting_play_ready_0).observe(requireActivity(), playreadySwitchObserver)
    }
}
