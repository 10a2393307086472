/*
 * Runs a paged content search screen. Text typed into the search field starts a query on the view
 * model, and the pages it returns feed a fresh grid adapter for each query. The adapter's load
 * states switch between the spinner and the result list, and page callbacks update the
 * result-count label. Clearing the field or pressing back cancels the running collection and shows
 * the animation view again. The binding exists only between onCreateView and onDestroyView, so
 * every view access must happen inside that window.
 */
package com.beltenia.rmcbfmplay.app.search

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.player2.PianoTracker
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import app.catalog.Content
import app.catalog.Structure
import com.beltenia.rmcbfmplay.app.animation.AnimationFragment
import app.ui.binding.PlayerScreenBinding
import app.ui.binding.SearchPanelBinding
import app.resid.ResourceUtil
import app.catalog2.ThumbnailType
import kotlinx.coroutines.flow.collectLatest
import org.slf4j.LoggerFactory
import app.listeners2.ContentListener
import paging.SearchPagingSource
import com.beltenia.rmcbfmplay.R
import thumbnail.ThumbnailAdapter
import analytics.EventTracker
import app.display.setGone
import app.display.show
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData

@SuppressLint("ClickableViewAccessibility")
class SearchFragment: AnimationFragment(), ContentListener, SearchPagingSource.PageListener {

    companion object {

        private val LOGGER = LoggerFactory.getLogger(SearchFragment::class.java)

        /**
         * Returns argument bundles rather than a fragment. A null query leaves "bs_q" absent, so
         * readMenuArguments falls back to an empty query.
         */
        fun newInstance(query: String?): Bundle = Bundle().apply {
            if (query != null) {
                putString("bs_q", query)
            }
        }
    }

    private val viewModel by viewModels<SearchViewModel> { SearchViewModel.FACTORY4 }

    private val thumbnailType = ThumbnailType.THUMBNAIL_2_3

    /**
     * Holds the last query sent to the view model. afterTextChanged compares against it to avoid
     * re-running the same search, and clearSearch resets it to "".
     */
    private var query = ""

    private var binding: SearchPanelBinding? = null

    /**
     * Throws if touched before onCreateView or after onDestroyView, because binding is null there.
     */
    private val bind get() = binding!!

    /**
     * Replaced on every search. The load-state listener is moved from the old adapter to the new
     * one.
     */
    private var adapter: ThumbnailAdapter? = null

    /**
     * Only one paging collection runs at a time. It is cancelled before each new search and by
     * resetResults.
     */
    private var searchJob: Job? = null

    private var resultCount: Int = 0

    /**
     * Stays null until onResult stores an index. Every later search passes it to viewModel.search.
     */
    private var requestedPosition: Int? = null

    override val rootLayout: ConstraintLayout
        get() = bind.root

    override val animationView: PlayerScreenBinding
        get() = bind.animationView

    override fun shouldShowCastButton(): Boolean = false

    private val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> onFocusChanged(v, hasFocus) }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // A single character was deleted
            if (count == 0 && before == 1) {
                // For example, going from "abc" to "ab" gives before=1 and count=0, so the results
                // hide and the label shows zero. afterTextChanged then searches "ab" because it
                // differs from query. Deleting a two-character selection (before=2) skips this
                // reset.
                resetResults()
                onPageLoaded(0)
            }
        }

        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            // Empty text never searches, so deleting the last character only leaves the reset from
            // onTextChanged.
            if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, query)) {
                val trackText = getString(R.string.search_query_event)
                EventTracker.trackEvent(trackText)
                performSearch(text)
            }
        }
    }

    private fun onLoadStateChanged(loadState: CombinedLoadStates) {
        // A NotLoading state hides the spinner and reveals the list; the next statement then
        // shows the spinner only for Loading.
        if (loadState.source.refresh is LoadState.NotLoading) {
            showProgress()
        }
        // An Error refresh state matches neither branch, so the spinner hides but showProgress is
        // not called to reveal the list.
        with(bind.searchProgress) {
            visibility = if (loadState.source.refresh is LoadState.Loading) {
                View.VISIBLE
            } else View.GONE
        }
    }

    /**
     * Kept in a field so the same function instance can later be removed from the adapter.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { loadState -> onLoadStateChanged(loadState) }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A hidden animation view means results are on screen. Back then clears the search
            // instead of leaving the screen.
            if (animationView.root.visibility == View.GONE) {
                clearSearch()
            } else {
                this@SearchFragment.findNavController().navigateUp()
            }
        }
    }

    private fun clearSearch() {
        query = ""
        bind.searchInput.endIconDrawable = null
        with(bind.searchText) {
            // Detaching the watcher stops setText("") from firing onTextChanged and
            // afterTextChanged. The watcher is reattached after the field is cleared and loses
            // focus.
            removeTextChangedListener(textWatcher)
            setText("")
            resetResults()
            hideKeyboard()
            clearFocus()
            addTextChangedListener(textWatcher)
        }
        animationView.root.show()
    }

    private fun hideKeyboard() {
        // Does nothing unless the activity has a focused view, whose window token the input
        // manager needs.
        activity?.let { activity ->
            activity.currentFocus?.let {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
    }

    private fun resetResults() {
        // The adapter stays attached to the recycler. Only the collection stops and the views
        // hide.
        this.searchJob?.cancel()
        bind.searchProgress.setGone()
        bind.searchResultsNumberGroup.setGone()
        bind.searchResultsRecycler.setGone()
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (isAdded) {
            if (hasFocus) {
                // The clear icon appears only while the field has focus. The isAdded check avoids
                // requireContext on a detached fragment.
                bind.searchInput.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.search_clear_icon)
            } else {
                bind.searchInput.endIconDrawable = null
            }
        }
    }

    private fun onEditorAction(view: TextView, pos: Int, key: KeyEvent?): Boolean {
        if (key != null) {
            // Search and enter keys close the keyboard
            if (key.keyCode == KeyEvent.KEYCODE_SEARCH || key.keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard()
            }
        }
        // Returning false leaves the editor action unconsumed, so default handling still runs
        // after the keyboard is hidden.
        return false
    }

    private fun showProgress() {
        // Despite its name, this hides the spinner and shows the results list.
        bind.searchProgress.setGone()
        bind.searchResultsRecycler.show()
    }

    private fun performSearch(query: String) {
        this.query = query
        bind.searchText.requestFocus()
        // Moves the caret to the end of the current text. A null text counts as length 0.
        bind.searchText.setSelection((bind.searchText.text ?: "").length)
        this.animationView.root.setGone()
        bind.searchProgress.show()
        // The listener is removed from the old adapter first, so only the new adapter drives the
        // spinner.
        adapter?.removeLoadStateListener(loadStateListener)
        adapter = ThumbnailAdapter(thumbnailType, null, this, this, this, false)
        with(bind.searchResultsRecycler) {
            adapter = this@SearchFragment.adapter
        }
        adapter?.addLoadStateListener(loadStateListener)
        this.searchJob?.cancel()
        // Launched in the view lifecycle scope so the collection ends with the view. collectLatest
        // cancels any unfinished submitData call when newer PagingData arrives.
        this.searchJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.search(query, this@SearchFragment, requestedPosition).collectLatest {
                @Suppress("UNCHECKED_CAST")
                adapter?.submitData(it as PagingData<Content>)
            }
        }
    }

    override fun onResult(index: Int) {
        // Calls the AnimationFragment implementation explicitly, then keeps the index for later
        // searches.
        super<AnimationFragment>.onResult(index)
        requestedPosition = index
    }

    override fun onSpotClick(item: Content, action: String?) {
        super.onSpotClick(item, action)
        // Rail clicks are tracked only when an action is given.
        action?.let {
            PianoTracker.getInstance().trackRailClick(item.title, "recherche", it)
        }
    }

    override fun isMiniPlayerEnabled(): Boolean = false

    override fun shouldUseCast(): Boolean = false

    override fun readMenuArguments() {
        arguments?.let {
            // A missing key keeps query as "". When arguments are absent entirely, query keeps its
            // current value.
            query = it.getString("bs_q") ?: ""
        }
    }

    override fun loadMenu() {
        super.loadMenu()
        // A preset query fills the field and searches at once. Results are observed through
        // spotObserver in every case.
        if (!TextUtils.isEmpty(query)) {
            bind.searchText.setText(query)
            performSearch(query)
        }
        viewModel.observeResults().observe(viewLifecycleOwner, spotObserver)
    }

    override fun applyStructure(structure: Structure) {
        // Reports screen and search views to both trackers. The structure argument is not read.
        val screenName = getString(R.string.search_screen_name)
        EventTracker.trackScreen(screenName)
        PianoTracker.getInstance().trackSearch()
    }

    override fun updateHeaderInsets() {
        super.updateHeaderInsets()
        val bottomInset = resources.getDimensionPixelSize(R.dimen.search_bottom_inset)
        // Adds a search-specific bottom inset after the parent sets its header insets.
        applyBottomInset(bottomInset)
    }

    override fun onPageLoaded(pageSize: Int) {
        // Negative page sizes clamp to zero. For example, -1 produces the plural string for a
        // count of 0.
        resultCount = if (pageSize < 0) {
            0
        } else pageSize
        bind.emptyText.text = resources.getQuantityString(R.plurals.search_results_count, resultCount, resultCount)
        bind.searchResultsNumberGroup.show()
    }

    override fun loadSpot(spot: Content) {
        spotListener?.onEvent(spot, myStore)
    }

    override fun shouldSkip(item: Content): Boolean = super<AnimationFragment>.shouldSkip(item)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only television layouts rebuild the grid, taking the span count from the thumbnail type
        // for the new configuration.
        if (ResourceUtil.isTelevision(requireContext())) {
            bind.searchResultsRecycler.layoutManager = GridLayoutManager(requireContext(), thumbnailType.getIntResource(requireContext()))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SearchPanelBinding.inflate(inflater, container, false)
        return bind.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener must be removed and the recycler detached while bind is still valid, before
        // binding is set to null.
        adapter?.removeLoadStateListener(loadStateListener)
        bind.searchResultsRecycler.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bind.searchResultsRecycler.apply {
            layoutManager = GridLayoutManager(requireContext(), thumbnailType.getIntResource(requireContext()))
            isNestedScrollingEnabled = false
        }

        bind.searchText.apply {
            setOnEditorActionListener { view, int, event ->
                onEditorAction(view, int, event)
            }
            addTextChangedListener(textWatcher)
            onFocusChangeListener = this@SearchFragment.onFocusChangeListener
        }

        // Tapping the end icon clears the search the same way back does while results are shown.
        bind.searchInput.setEndIconOnClickListener { view ->
            run {
                clearSearch()
            }
        }

        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }
}
