/*
 * Shows the help FAQ as a scrolling list and records a screen view in two analytics trackers. The
 * view model exposes the FAQ list as an observable. While it loads, a progress indicator is shown;
 * the first emission swaps it for the list. Entry taps go to the host context when it implements
 * EntryListener. The view binding exists only between onCreateView and onDestroyView.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.faq

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.GuidedProgressListBinding
import app.detail.OrientationAwareFragment
import app.display.setGone
import app.display.setInvisible
import app.display.show
import app.faq2.FaqEntry
import app.ui.entries.EntryAdapter
import entries.EntryListener
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import logging.LoggerFactory
import app.media.AnalyticsLogger
import app.player2.PianoTracker
import res.R
import app.res.ResourceIds2

class FaqFragment : OrientationAwareFragment() {

    /**
     * A fresh adapter is created on every onViewCreated, so entries are not kept across view
     * recreation.
     */
    private var adapter: EntryAdapter? = null
    private var _binding: GuidedProgressListBinding? = null
    private var listener: EntryListener? = null
    /**
     * Throws NullPointerException if used outside the view lifecycle, while _binding is null.
     */
    private val binding get() = _binding!!

    private val viewModel: FaqViewModel by viewModels { FaqViewModel.factory }

    companion object {
        private val LOG = LoggerFactory.getLogger(FaqFragment::class.java)
    }

    override fun getConstraintLayout(): ConstraintLayout = binding.faqConstraintLayout

    override fun getStartViewId(): Int = ResourceIds2.faqStartViewId

    override fun getEndViewId(): Int = ResourceIds2.faqEndViewId

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast yields null when the host does not implement EntryListener, and the
        // adapter then receives a null listener.
        listener = context as? EntryListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GuidedProgressListBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is destroyed, even though the fragment instance
        // may live on.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.initMarginTopWithStatusBarAndToolbarHeight()
        val name = getString(R.string.screen_help_faq_name)
        AnalyticsLogger.logView(name)
        PianoTracker.getInstance().trackHelpFaq()

        adapter = EntryAdapter()
        binding.faqRecycler.adapter = adapter
        binding.faqRecycler.layoutManager = LinearLayoutManager(getContext())

        // onAttach has already run by now, so the listener is resolved, possibly to null.
        adapter?.setListener(listener)

        // The progress bar stays visible until the first FAQ list arrives.
        binding.faqProgress.show()
        binding.faqRecycler.setInvisible()

        // The observer is tied to the view lifecycle owner, so updateFaqList cannot run after
        // onDestroyView has cleared the binding.
        viewModel.getFaqs().observe(getViewLifecycleOwner()) { faqs: List<FaqEntry> -> updateFaqList(faqs) }
    }

    /**
     * Every emission hides the progress indicator and replaces the entries; an empty list shows an
     * empty, visible list.
     */
    private fun updateFaqList(faqs: List<FaqEntry>) {
        binding.faqProgress.setGone()
        binding.faqRecycler.show()
        adapter?.setEntries(faqs)
    }
}
