/*
 * Shows a paged grid of content thumbnails whose kind, title and store style come from the
 * arguments built by getBundle. onViewCreated reads those arguments, logs the page view, builds
 * the adapter and grid, and then collects paged data from the view model into the adapter. A
 * load-state listener switches between the list, the spinner, the empty text and the retry button.
 * The adapter calls back for clicks, layout changes, titles and a selected position, and that
 * position is passed to the next load. Scrolling builds up an offset which, clamped, goes with the
 * store's gradient color to NavigationHelper.setStatusBarColor2.
 */
package com.beltenia.rmcbfmplay.app.animation.grid

import app.media.AnalyticsLogger
import app.resid.ResourceUtil
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Content
import app.catalog.Layout
import app.catalog.Store
import com.beltenia.rmcbfmplay.MainActivity
import androidx.core.os.BundleCompat.getParcelable
import app.ui.binding.ListLoadingBinding2
import app.display.ThumbnailMappers
import app.display.setGone
import app.display.show
import app.extensions.initPaddingTopWithStatusBarAndToolbarHeight
import app.catalog2.ThumbnailType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.listeners2.ContentListener
import app.listeners2.EventListener2
import org.slf4j.LoggerFactory
import paging.ContentPagingDataType
import paging.PagingCallbacks
import app.res.ExtendedResIds
import callbacks.StoreCallback
import thumbnail.ThumbnailAdapter
import app.player2.PianoTracker
import app.utils.DimensionHelper
import app.utils.NavigationHelper

/**
 * Full content list screen – supports both Tile, Spot and TrustSpace.  Set the corresponding
 * ContentPagingDataType via arguments.
 */
class GridAnimationFragment : Fragment(), ContentListener, StoreCallback, PagingCallbacks.ItemCallback {

    /**
     * Set in readArguments. When it is null, startCollecting shows the spinner but never launches
     * a load, and setUpRecycler falls back to 16:9.
     */
    private var contentType: ContentPagingDataType<*>? = null
    private var title: String? = null
    private var style: Store? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Sum of vertical dy since the list was last at its top. It is reset to 0 whenever the list
     * cannot scroll further up.
     */
    private var scrollOffset = 0
    /**
     * Last position reported through onResult, or null until one arrives. It is handed to
     * loadPagedItems on every later load.
     */
    private var selectedIndex: Int? = null

    /**
     * Kept so that a retry cancels the running collection before it launches a new one.
     */
    private var loadJob: Job? = null

    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!
    private var _binding: ListLoadingBinding2? = null

    private val viewModel: AnimationGridViewModel by viewModels {
        AnimationGridViewModel.factory
    }

    private var adapter: ThumbnailAdapter? = null
    private var listener: EventListener2? = null

    /**
     * The grid's span count is read from this value through getIntResource. onLayoutChanged
     * compares against it so the layout manager is rebuilt only when the format really changes.
     */
    private var thumbnailRatio = ThumbnailType.THUMBNAIL_16_9
    /**
     * The empty text shows only when the adapter holds zero items and refresh is NotLoading or the
     * source refresh failed. Example: a source Error with 0 items shows the text and the retry
     * button and hides the recycler.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { states ->
        val sourceLoad = states.source
        val emptyVisible =
            ((states.refresh is LoadState.NotLoading) ||
                (sourceLoad.refresh is LoadState.Error)) &&
                adapter?.itemCount == 0
        binding.gridAnimationFragmentText.isVisible = emptyVisible
        if (binding.gridAnimationFragmentText.isVisible) {
            val message = getString(
                ExtendedResIds.emptyGridMessage
            )
            binding.gridAnimationFragmentText.text = message
            // Runs every time the listener fires while the empty text is visible, so the same
            // message can be logged more than once.
            AnalyticsLogger.logErrorMessage(message)
        }
        binding.gridAnimationFragmentRecycler.isVisible = sourceLoad.refresh is LoadState.NotLoading
        binding.gridAnimationFragmentProgress.isVisible = sourceLoad.refresh is LoadState.Loading
        binding.gridAnimationRetryButton.isVisible = sourceLoad.refresh is LoadState.Error
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement EventListener2, and onContent then does nothing.
        listener = context as? EventListener2
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The grid is rebuilt only on television. Its span count is read again so that it follows
        // resources for the new configuration.
        if (ResourceUtil.isTelevision(requireContext())) {
            layoutManager =
                GridLayoutManager(requireContext(), thumbnailRatio.getIntResource(requireContext()))
            binding.gridAnimationFragmentRecycler.layoutManager = layoutManager
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ListLoadingBinding2.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NavigationHelper.resetStatusBarColor(activity as MainActivity?, true)
        // The listener and callback are detached before _binding is cleared, because
        // loadStateListener reads binding and would throw after the view is gone.
        adapter?.removeLoadStateListener(loadStateListener)
        adapter?.setItemCallback(null)
        binding.gridAnimationFragmentRecycler.adapter = null
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so that onContent does not reach a host the fragment has left.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        title?.let {
            NavigationHelper.setActionBarTitle(activity as MainActivity?, it)
        }
        // Black stays when there is no style or when its gradient color fails to parse.
        var color = Color.BLACK
        style?.let {
            try {
                color = Color.parseColor(it.theme?.gradientColor)
            } catch (e: Exception) {
                // keeps black when the gradient color is missing or invalid
            }
        }
        // Reapplies the color with the kept scroll offset, so the status bar matches the list
        // position when the screen comes back.
        NavigationHelper.setStatusBarColor2(
            activity as MainActivity?,
            color,
            DimensionHelper.clampValue(scrollOffset),
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.gridAnimationFragmentRecycler.initPaddingTopWithStatusBarAndToolbarHeight()
        binding.gridAnimationFragmentRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: scrolling down 30 and then 20 gives 50. Reaching the top resets it to
                // 0, even if the sum has drifted.
                scrollOffset += dy
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffset = 0
                }
                var color = Color.BLACK
                style?.let {
                    try {
                        color = Color.parseColor(it.theme?.gradientColor)
                    } catch (e: Exception) {
                        // keeps black when the gradient color is missing or invalid
                    }
                }
                NavigationHelper.setStatusBarColor2(
                    activity as MainActivity?,
                    color,
                    DimensionHelper.clampValue(scrollOffset),
                    true
                )
            }
        })
        // Arguments must be read first, because tracking and recycler setup both depend on
        // contentType, title and style.
        readArguments()
        trackContentView()
        // The adapter must exist before collecting starts, or submitData would go to a null
        // adapter and be skipped.
        setUpRecycler()
        binding.gridAnimationRetryButton.setOnClickListener { startCollecting() }
        startCollecting()
    }

    private fun startCollecting() {
        // Puts the screen in its loading state before any load state arrives, both on the first
        // load and on retry.
        binding.gridAnimationRetryButton.setGone()
        binding.gridAnimationFragmentRecycler.setGone()
        binding.gridAnimationFragmentText.setGone()
        binding.gridAnimationFragmentProgress.show()
        contentType?.let { type ->
            loadJob?.cancel()
            // Tied to the view lifecycle, so collection stops when the view is destroyed.
            loadJob = viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadPagedItems(type, selectedIndex, this@GridAnimationFragment)
                    .collectLatest {
                        adapter?.submitData(it)
                    }
            }
        }
    }

    private fun readArguments() {
        arguments?.let {
            contentType = getParcelable(it, ARG_TYPE, ContentPagingDataType::class.java)
            title = it.getString(ARG_TITLE)
            style = getParcelable(it, ARG_STYLE, Store::class.java)
        }
    }

    private fun setUpRecycler() {
        // TrustSpace and any other type use 16:9 thumbnails.
        thumbnailRatio = when (contentType) {
            is ContentPagingDataType.Tile -> (contentType as ContentPagingDataType.Tile).thumbnailType
            is ContentPagingDataType.Spot -> (contentType as ContentPagingDataType.Spot).thumbnailType
            else -> ThumbnailType.THUMBNAIL_16_9
        }
        // Stays null, and is passed to the adapter as null, when there is no style or the home
        // color fails to parse.
        var color: Int? = null
        style?.let {
            try {
                color = Color.parseColor(it.theme?.homeColor)
            } catch (e: Exception) {
                // no color when the home color is missing or invalid
            }
        }
        adapter = ThumbnailAdapter(
            thumbnailRatio,
            color,
            contentListener = this,
            itemListener = this,
            sponsorListener = null,
        )
        layoutManager = GridLayoutManager(requireContext(), thumbnailRatio.getIntResource(requireContext()))
        binding.gridAnimationFragmentRecycler.layoutManager = layoutManager
        binding.gridAnimationFragmentRecycler.adapter = adapter
        adapter?.addLoadStateListener(loadStateListener)
    }

    private fun trackContentView() {
        title?.let {
            // With a null title nothing is tracked or saved; applyTitle can supply the title later
            // and track then.
            when (val type = contentType) {
                is ContentPagingDataType.TrustSpace -> {
                    AnalyticsLogger.logView(getString(ExtendedResIds.trustSpacePageTitle))
                    PianoTracker.getInstance().trackTrustSpace()
                }
                is ContentPagingDataType.Tile -> {
                    AnalyticsLogger.logView(getString(ExtendedResIds.contentGridPageTitle), it)
                    PianoTracker.getInstance().trackThematic(type.id, it)
                }
                is ContentPagingDataType.Spot -> {
                    AnalyticsLogger.logView(getString(ExtendedResIds.contentGridPageTitle), it)
                    PianoTracker.getInstance().trackCategory(type.id, it)
                }
                else -> Unit
            }
            viewModel.saveTitles(it)
        }
    }

    private fun applyTitle(title: String) {
        // Only the first title is applied when none came from arguments. Later calls are ignored,
        // which keeps the view from being tracked twice.
        if (TextUtils.isEmpty(this.title)) {
            this.title = title
            NavigationHelper.setActionBarTitle(activity as MainActivity?, title)
            trackContentView()
        }
    }

    override fun onResult(position: Int) {
        super.onResult(position)
        // No reload happens here; the position takes effect on the next startCollecting, for
        // example a retry.
        this.selectedIndex = position
    }

    override fun onContent(content: Content) {
        listener?.onEvent(content, style)
    }

    override fun getStore(storeId: String): Store? {
        return viewModel.getStore(storeId)
    }

    override fun onLayoutChanged(layout: Layout) {
        val format = ThumbnailMappers.thumbnailSize(layout, requireContext())
        // An equal format is skipped, so the layout manager is not replaced and the scroll
        // position is kept.
        if (thumbnailRatio != format) {
            layoutManager = GridLayoutManager(requireContext(), format.getIntResource(requireContext()))
            binding.gridAnimationFragmentRecycler.layoutManager = layoutManager
            adapter?.setFormat(format)
            thumbnailRatio = format
        }
    }

    override fun onTitleSelected(title: String) {
        applyTitle(title)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(GridAnimationFragment::class.java)
        private const val ARG_TYPE = "bp_t"
        private const val ARG_TITLE = "bk.st"
        private const val ARG_STYLE = "bp_s"

        /**
         * Lets callers read the type from a bundle without creating the fragment.
         */
        fun getContentType(arguments: Bundle?) =
            arguments?.let { getParcelable(it, ARG_TYPE, ContentPagingDataType::class.java) }

        fun getBundle(
            type: ContentPagingDataType<*>,
            title: String,
            store: Store?,
        ): Bundle {
            return Bundle().apply {
                putParcelable(ARG_TYPE, type)
                putString(ARG_TITLE, title)
                // The store is left out when it is null, and readArguments then gets a null style.
                if (store != null) putParcelable(ARG_STYLE, store)
            }
        }
    }
}
