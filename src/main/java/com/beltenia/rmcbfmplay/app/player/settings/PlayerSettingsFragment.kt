/*
 * Bottom-sheet dialog that hosts the quality list and connects it to a PlayerSettingsViewModel
 * scoped to the activity. The binding exists from onCreateView to onDestroyView. onViewCreated
 * binds the list to the view-model with the view lifecycle owner, and onDestroyView unbinds the
 * list's observers before the binding is dropped.
 */
package com.beltenia.rmcbfmplay.app.player.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.beltenia.rmcbfmplay.MainActivity
import app.ui.binding.QualitySettingsBinding
import app.utils.NavigationHelper
import org.slf4j.LoggerFactory
import app.ui.sheet.ExpandedBottomSheetDialogFragment

class PlayerSettingsFragment : ExpandedBottomSheetDialogFragment() {

    /**
     * Because ownerProducer returns the activity, each sheet opened from that activity gets the
     * same view-model instance and the quality state it already holds.
     */
    private val viewModel: PlayerSettingsViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { PlayerSettingsViewModel.getFactory() }
    )

    private var binding: QualitySettingsBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window, where binding is null.
     */
    private val requireBinding get() = binding!!

    companion object {
        @JvmStatic
        private var LOG = LoggerFactory.getLogger(PlayerSettingsFragment::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QualitySettingsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observers are removed while the binding is still set, because the list view cannot
        // be reached once binding is null.
        requireBinding.qualityList.unbind()
        binding = null
    }

    /**
     * When the sheet goes away while the player is fullscreen, the system bars it brought back are
     * hidden again through NavigationHelper.
     */
    override fun onPause() {
        super.onPause()
        val fragmentActivity = activity
        if (fragmentActivity is MainActivity) {
            if (fragmentActivity.isFullscreen()) {
                NavigationHelper.hideSystemBars(fragmentActivity)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.qualityList.bind(viewModel, viewLifecycleOwner)
    }
}
