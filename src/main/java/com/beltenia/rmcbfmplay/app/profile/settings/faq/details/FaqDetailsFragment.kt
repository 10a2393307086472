/*
 * Shows the detail lines of one FAQ entry in a vertical list. The entry arrives as a parcelable in
 * the fragment arguments, stored under the key that createArguments writes and readArguments
 * reads. Once the view exists, the fragment reads the entry, logs a screen view with the entry
 * text, and either fills the adapter or shows a no-data message. The adapter reports link taps
 * back through openUrl.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.faq.details

import app.tv.details.DetailsAdapter
import app.media.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.BundleCompat
import app.ui.binding.GuidedProgressListBinding
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import app.faq2.FaqDetail
import app.faq2.FaqEntry
import app.ui.entries.DetailsListener
import logging.LoggerFactory
import app.utils.NavigationHelper
import app.detail.OrientationAwareFragment
import resources.R
import app.display.setGone
import app.display.show as setVisible

class FaqDetailsFragment : OrientationAwareFragment(), DetailsListener {

    /**
     * Only valid between onCreateView and onDestroyView. Reading it outside that window throws
     * because the backing field is null.
     */
    private val binding: GuidedProgressListBinding get() = _binding!!

    private var _binding: GuidedProgressListBinding? = null

    private var adapter: DetailsAdapter? = null

    /**
     * Stays null when the arguments are missing or do not contain BKP_ENTRY.
     */
    private var entry: FaqEntry.EntryItem? = null

    /**
     * This method and the two id getters below supply the constraint layout and the start and end
     * view ids to OrientationAwareFragment.
     */
    override fun getConstraintLayout(): ConstraintLayout {
        return binding.faqConstraintLayout
    }

    override fun getStartViewId(): Int =
        R.id.faq_details_start

    override fun getEndViewId(): Int =
        R.id.faq_details_end

    /**
     * DetailsListener callback that opens the tapped link in a custom tab on the host activity.
     */
    override fun openUrl(url: String) {
        NavigationHelper.openCustomTab(requireActivity(), url)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GuidedProgressListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter, whose listener is this fragment, from the recycler view before the
        // binding reference is dropped.
        binding.faqRecycler.adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.initMarginTopWithStatusBarAndToolbarHeight()
        adapter = DetailsAdapter().apply {
            setListener(this@FaqDetailsFragment)
        }
        binding.faqRecycler.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        binding.faqRecycler.adapter = adapter
        binding.faqRecycler.setGone()
        binding.faqProgress.setVisible()
        // readArguments runs synchronously, so the progress indicator is shown and hidden again
        // within this same call.
        readArguments()
        binding.faqProgress.setGone()
        binding.faqRecycler.setVisible()
        // The logged value is null when no entry could be read.
        AnalyticsLogger.logView(
            key = getString(R.string.faq_details_screen),
            value = entry?.entryText
        )
        // A missing entry, null details or an empty list all show the no-data text. Otherwise only
        // FaqDetail items are passed to the adapter.
        entry?.details?.let { items ->
            if (items.isEmpty()) {
                binding.faqNoDataText.setVisible()
            } else {
                adapter?.setDetails(items.filterIsInstance<FaqDetail>())
                binding.faqNoDataText.setGone()
            }
        } ?: binding.faqNoDataText.setVisible()
    }

    private fun readArguments() {
        arguments?.let { args ->
            if (args.containsKey(BKP_ENTRY)) {
                entry = BundleCompat.getParcelable(
                    args,
                    BKP_ENTRY,
                    FaqEntry.EntryItem::class.java
                )
            }
        }
    }

    companion object {

        private const val BKP_ENTRY = "bkp_entry"

        private val LOG = LoggerFactory.getLogger(FaqDetailsFragment::class.java)

        /**
         * Pairs with readArguments: the entry is stored under BKP_ENTRY so the fragment can read
         * it back.
         */
        fun createArguments(entry: FaqEntry.EntryItem) = Bundle().apply {
            putParcelable(BKP_ENTRY, entry)
        }
    }
}
