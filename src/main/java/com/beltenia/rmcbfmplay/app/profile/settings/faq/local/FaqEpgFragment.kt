/*
 * Presents the EPG FAQ page, showing when the EPG database was last updated and a button that
 * refreshes it. The date label comes from FaqViewModel.dateLabel and falls back to a placeholder
 * string. A click disables the button, starts getLiveEpg and turns the button back on when that
 * LiveData emits.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.faq.local

import app.media.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.beltenia.rmcbfmplay.app.profile.settings.faq.FaqViewModel
import app.ui.binding.ScrollFormBinding2
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import logging.LoggerFactory
import app.detail.OrientationAwareFragment
import resources.R

class FaqEpgFragment : OrientationAwareFragment() {

    private val binding: ScrollFormBinding2 get() = _binding!!

    private var _binding: ScrollFormBinding2? = null

    /**
     * The view model is scoped to this fragment and built by FaqViewModel.factory from the
     * application's component.
     */
    private val viewModel by viewModels<FaqViewModel> {
        FaqViewModel.factory
    }

    override fun getConstraintLayout(): ConstraintLayout {
        return binding.faqEpgConstraintLayout
    }

    override fun getStartViewId(): Int = R.id.faq_epg_start

    override fun getEndViewId(): Int = R.id.faq_epg_end

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScrollFormBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the click listener while the binding is still valid, because its lambda refers to
        // the binding.
        binding.button.setOnClickListener(null)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.initMarginTopWithStatusBarAndToolbarHeight()
        AnalyticsLogger.logView(
            key = getString(R.string.faq_epg_screen)
        )
        binding.button.setOnClickListener {
            AnalyticsLogger.logUserAction(
                userAction = getString(R.string.epg_refresh_action)
            )
            // Disabled until the refresh has completed
            binding.button.isEnabled = false
            // Tied to the view lifecycle, so the observer is removed when the view is destroyed,
            // even if the refresh has not finished.
            viewModel.getLiveEpg().observe(viewLifecycleOwner) {
                binding.button.isEnabled = true
            }
        }
        // A null or empty label shows the epg_date_unavailable string instead.
        viewModel.dateLabel.observe(viewLifecycleOwner) { label ->
            if (label?.isNotEmpty() == true) {
                binding.title.text = label
            } else {
                binding.title.text = getString(R.string.epg_date_unavailable)
            }
        }
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(FaqEpgFragment::class.java)
    }
}
