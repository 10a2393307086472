/*
 * Hosts the developer-mode settings list and handles the actions it reports. When the view is
 * created, it wires the adapter with this fragment as listener and loads the view model's config
 * list. It also tints the status bar from the accumulated scroll offset and registers a back-press
 * callback. Button clicks are routed by id string. Value changes are logged and forwarded to the
 * view model; when flagged, they set hasChanges, which changes what back does. Back either shows a
 * blocking dialog, shows an unsaved-changes dialog whose OK enables main-activity debug, or
 * navigates up.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.developermode

import app.media.AnalyticsLogger
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.detail.OrientationAwareFragment
import com.beltenia.rmcbfmplay.MainActivity
import app.ui.binding.GuidedListBinding
import app.dialog.OkDialog
import app.utils.DimensionHelper
import app.utils.NavigationHelper
import app.extensions.initPaddingTopWithStatusBarAndToolbarHeight
import io.didomi.sdk.Didomi
import kotlinx.coroutines.launch
import logging.LoggerFactory
import app.res.ExtendedResIds
import app.res.ResourceIds2
import app.service2.ServiceLocator

class DeveloperModeFragment : OrientationAwareFragment(), DeveloperModeAdapter.ActionListener {

    companion object {
        private val LOG = LoggerFactory.getLogger(DeveloperModeFragment::class.java)
    }

    /**
     * Scoped to this fragment and built through the view model's own factory.
     */
    private val viewModel: ProfileDeveloperModeViewModel by viewModels {
        ProfileDeveloperModeViewModel.factory
    }

    /**
     * Created once per fragment instance, so it survives view destruction and is re-attached to
     * each new RecyclerView.
     */
    private val adapter = DeveloperModeAdapter()

    private var _binding: GuidedListBinding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Running sum of vertical scroll deltas, used to pick the status bar tint.
     */
    private var scrollOffset = 0
    /**
     * Set to true only in onValueChanged; it selects the unsaved-changes branch on back.
     */
    private var hasChanges = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GuidedListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null

        // Restores the status bar that onScrolled tinted while this view was visible.
        NavigationHelper.resetStatusBarColor(activity as MainActivity?, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = binding.developerModeRecycler

        recyclerView.initPaddingTopWithStatusBarAndToolbarHeight()

        binding.developerModeRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Example: scrolling down 120 and back up 40 gives 80.
                scrollOffset += dy

                // Once the list cannot scroll further up it is at the top, so the sum resets to 0
                // and accumulated drift is discarded.
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffset = 0
                }

                NavigationHelper
                    .setStatusBarColor2(
                        activity as MainActivity?,
                        Color.BLACK,
                        DimensionHelper.clampValue(scrollOffset), true)
            }
        })

        adapter.setListener(this)

        // The listener is set before the adapter is attached, so holders bound in the first layout
        // pass receive it.
        binding.developerModeRecycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.developerModeRecycler.adapter = adapter

        adapter.setItems(viewModel.configList)

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed. It is
        // created enabled, so every back press goes through it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onButtonClick(buttonId: String) {
        // Ids are compared as plain strings; any other id is ignored.
        when (buttonId) {
            "apply_button" -> {
                // When isSfrFreewheel is true, applying is refused and the blocking dialog is
                // shown instead.
                if (viewModel.isSfrFreewheel()) {
                    showConfirmDialog()
                } else {
                    viewModel.enableMainActivityDebug(requireActivity())
                }
            }
            "reset_button" -> {
                // Launched in the activity's lifecycleScope rather than the fragment's, so the
                // work continues if this fragment is popped while the activity lives.
                requireActivity().lifecycleScope.launch {
                    viewModel.applyConfigAsync(requireActivity())
                }
            }
            "reset_consents_button" -> {
                // When the SDK is not ready nothing happens, including no toast.
                if (Didomi.getInstance().isReady()) {
                    Didomi.getInstance().reset()

                    ServiceLocator
                        .getService(requireContext())
                        .remove(
                            "data",
                            "didomi_should_consent_be_collected"
                        )

                    Toast.makeText(requireContext(), "Didomi is reset", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onValueChanged(itemId: String, newValue: String, shouldReloadConfig: Boolean) {
        // Every change is logged, whether or not it needs a reload.
        AnalyticsLogger.logDeveloperMode(itemId, newValue)

        if (shouldReloadConfig) {
            hasChanges = true
        }

        // Forwarded even when shouldReloadConfig is false; the flag only affects back handling.
        viewModel.launchConfigUpdate(itemId, newValue)
    }

    private fun showConfirmDialog() {
        OkDialog.createWithImage(
            requireContext(),
            getString(ExtendedResIds.developerModeBlockedTitle),
            getString(ExtendedResIds.developerModeBlockedMessage)
        ).show()
    }

    /**
     * These overrides give OrientationAwareFragment the layout and the start and end view ids it
     * works with.
     */
    override fun getConstraintLayout(): ConstraintLayout = binding.developerModeConstraintLayout

    override fun getStartViewId(): Int = ResourceIds2.developerModeStartId

    override fun getEndViewId(): Int = ResourceIds2.developerModeEndId

    /**
     * Checks run in order: freewheel, then hasChanges, then navigate up. Example: with freewheel
     * false and hasChanges true, the dialog appears, and OK enables main-activity debug without
     * this fragment navigating.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewModel.isSfrFreewheel()) {
                showConfirmDialog()
            } else if (hasChanges) {
                val dialog = OkDialog.createWithImage(
                    requireContext(),
                    getString(ExtendedResIds.developerModeUnsavedTitle),
                    getString(ExtendedResIds.developerModeUnsavedMessage)
                )
                dialog.setListener(object : OkDialog.OkDialogListener {
                    override fun onOkClick() {
                        super.onOkClick()
                        viewModel.enableMainActivityDebug(requireActivity())
                    }
                })
                dialog.show()
            } else {
                findNavController().navigateUp()
            }
        }
    }
}
