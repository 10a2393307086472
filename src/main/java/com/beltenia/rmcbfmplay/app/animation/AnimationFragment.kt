package com.beltenia.rmcbfmplay.app.animation

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import app.catalog.Content
import app.catalog.Spot
import app.catalog.Store
import app.catalog.Structure
import app.catalog2.Gen8StructureWithHighlight
import app.channel.Channel
import app.channel.Program
import app.display.ContentKeys
import app.display.toItemDetails
import app.extensions.initPaddingTopWithStatusBarAndToolbarHeight
import app.utils.NavigationHelper
import app.listeners2.ContentListener
import app.listeners2.EventListener2
import app.ui.binding.PlayerContainerBinding
import app.resid.ResourceUtil
import app.ui.binding.PlayerScreenBinding
import callbacks.LiveCallback
import callbacks.StoreCallback
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.app.fip.details.FipDetailsFragment
import com.dalrera.android.services.common.api.data.DataResult
import listener.FipNavigator
import listener.ItemListener
import kotlinx.coroutines.launch
import logging.LoggerFactory
import tools.ScreenMetrics

/**
 * Channel page (animation_fragment destination) and base of the home, thematics and search screens:
 * it reads the menu id from its arguments, shows the structure its subclass or its own menu load
 * delivers to [spotObserver], and hands content clicks to the host. Its cards read stores and live
 * channels through it.
 */
open class AnimationFragment : Fragment(), ContentListener, StoreCallback, LiveCallback {

    protected var menuId: String? = null
    protected var myStore: Store? = null
    protected var spotListener: EventListener2? = null
    protected var structure: Structure? = null
    private var overlayVisible = false
    private var bottomInset = 0

    private var binding: PlayerContainerBinding? = null
    private var presenter: AnimationPresenter? = null
    private var highlight: Gen8StructureWithHighlight? = null

    private val animationViewModel by viewModels<AnimationViewModel> { AnimationViewModel.FACTORY }

    open val hasHeaderOverlay: Boolean
        get() = false

    open val rootLayout: ConstraintLayout
        get() = binding!!.container

    open val animationView: PlayerScreenBinding
        get() = binding!!.playerBinding

    /** Receives the result of a menu load: a structure, with or without its highlight, or a failure. */
    protected val spotObserver = Observer<Any?> { result -> onAnimationResult(result) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        spotListener = context as? EventListener2
    }

    override fun onDetach() {
        super.onDetach()
        spotListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PlayerContainerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readMenuArguments()
        updateHeaderInsets()
        presenter = AnimationPresenter(
            animationView, viewLifecycleOwner, animationViewModel, this, this, ResourceUtil.isTablet(requireContext())
        ).apply {
            setCallbacks(presenterCallbacks)
            setItemListener(spotClickListener)
            applyFilter(highlightListener)
        }
        loadMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.setCallbacks(null)
        presenter?.detachAdapter()
        presenter = null
        binding = null
    }

    open fun readMenuArguments() {
        menuId = getAnimationId(arguments)
    }

    /** Shows the progress and loads this page's menu; the subclasses observe their own source with [spotObserver]. */
    open fun loadMenu() {
        showState(loading = true, error = null)
        menuId?.let { animationViewModel.getMenuAnimation(it).observe(viewLifecycleOwner, spotObserver) }
    }

    private fun onAnimationResult(result: Any?) {
        when (result) {
            is DataResult.Success<*> -> onAnimationResult(result.result)
            is DataResult.Failure -> showState(loading = false, error = getString(R.string.animation_error))
            is Gen8StructureWithHighlight -> {
                highlight = result
                onAnimationResult(result.structure)
            }
            is Structure -> {
                structure = result
                showState(loading = false, error = null)
                showStructure(result, highlight?.takeIf { it.structure == result })
                applyStructure(result)
            }
            else -> showState(loading = false, error = getString(R.string.animation_error))
        }
    }

    private fun showState(loading: Boolean, error: String?) {
        if (view == null) return
        animationView.animationProgress.isVisible = loading
        animationView.animationNoContentTextview.isVisible = error != null
        animationView.animationNoContentTextview.text = error
        animationView.animationRetryButton.isVisible = error != null
    }

    /** The channel page is titled by its structure, else by the title it was opened with. */
    open fun applyStructure(structure: Structure) {
        NavigationHelper.setActionBarTitle(activity as? MainActivity, structure.title.ifEmpty { arguments?.getString(ARG_TITLE) })
    }

    /** The highlight header (the menu's first poster spot) on top, then a rail for each other spot. */
    private fun showStructure(structure: Structure, withHighlight: Gen8StructureWithHighlight?) {
        val presenter = presenter ?: return
        val highlightSpot = withHighlight?.highlightSpot
        val highlightContents = withHighlight?.highlightSpotContents?.filterIsInstance<Content>().orEmpty()
        if (highlightSpot != null && highlightContents.isNotEmpty()) {
            presenter.showSpot(highlightSpot, highlightContents, false)
        }
        presenter.showRail(structure.spots.filter { it != highlightSpot })
    }

    private val presenterCallbacks = object : AnimationPresenter.AnimationCallbacks {
        override fun onContentSelected(content: Content) {}
        override fun onScrollOffsetChanged(offset: Int) {
            if (hasHeaderOverlay && !overlayVisible) onHeaderScrolled(offset)
        }
        override fun onStoreNameChanged(name: String) {}
        /** The bar's height (status bar and toolbar), drawn over the top of the header. */
        override fun getHeaderOffset(): Float = activity?.findViewById<View>(R.id.app_bar_layout)?.bottom?.toFloat() ?: 0f
        override fun onBackClicked() {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        override fun onRetryClicked() {
            loadMenu()
        }
    }

    /** A card opens what its content points at; a rail title opens the spot's "more" page. */
    private val spotClickListener = object : AnimationAdapter.OnSpotClickListener {
        override fun onSpotClick(content: Content, categoryTitle: String?) {
            this@AnimationFragment.onSpotClick(content, categoryTitle)
        }

        override fun onRailClick(spot: Spot) {
            spotListener?.onShowMore(spot, myStore)
        }
    }

    /** The highlight's buttons: info opens the programme page, the main button opens what the content points at. */
    private val highlightListener = object : ItemListener {
        override fun onInfoClicked(content: Content) {
            (activity as? FipNavigator)?.navigateToFipDetails(FipDetailsFragment.create(content.toItemDetails()))
        }

        override fun onActionClicked(content: Content) {
            onSpotClick(content, null)
        }

        /** The heart: [favorite] true puts the content in the profile's favourites, false takes it out. */
        override fun onFavoriteClicked(content: Content, favorite: Boolean) {
            val universe = content.universe ?: return
            val contents = (requireActivity().application as com.beltenia.rmcbfmplay.RmcBfmPlayApplication).appComponent.contentDataSource()
            viewLifecycleOwner.lifecycleScope.launch {
                if (favorite) contents.addFavorite(ContentKeys.keyFor(content), content.groupId, universe)
                else contents.removeFavorite(ContentKeys.keyFor(content), content.groupId, universe)
            }
        }
    }

    /** A spot or content click goes to the host with the store of this page. */
    open fun onSpotClick(content: Content, widgetTitle: String?) {
        loadSpot(content)
    }

    open fun loadSpot(spot: Content) {
        spotListener?.onEvent(spot, myStore)
    }

    override fun onContent(content: Content) {
        onSpotClick(content, null)
    }

    override fun shouldSkip(content: Content): Boolean = false

    override fun getStore(storeId: String): Store? = animationViewModel.getStore(storeId)

    override fun lifecycleOwner(): LifecycleOwner? = viewLifecycleOwnerLiveData.value

    override fun liveChannel(channelId: String): LiveData<Channel> = MediatorLiveData<Channel>().apply {
        addSource(animationViewModel.getChannelEpg(channelId)) { channel -> if (channel != null) value = channel }
    }

    override fun liveProgram(channelId: String): LiveData<Program?> =
        animationViewModel.getChannelEpgAnimation(channelId).map { (it as? DataResult.Success<*>)?.result as? Program }

    fun setOverlayVisible(visible: Boolean) {
        overlayVisible = visible
    }

    /** Content goes below the bar, except under a header overlay (home), where the header is drawn under the bar. */
    open fun updateHeaderInsets() {
        if (!hasHeaderOverlay || overlayVisible) rootLayout.initPaddingTopWithStatusBarAndToolbarHeight() else onHeaderScrolled(0)
    }

    /**
     * Over the header the bar is transparent and shows no title; it turns opaque, with its title, as the header
     * scrolls away under it. Only while home is the page shown: a page opened over it (a link) keeps its own bar.
     */
    private fun onHeaderScrolled(offset: Int) {
        val activity = (activity as? MainActivity)?.takeIf { it.navController.currentDestination?.id == R.id.navigation_home } ?: return
        val span = ScreenMetrics.bannerHeight(activity, resources.configuration.orientation, false) - presenterCallbacks.getHeaderOffset()
        val alpha = (255 * offset / span.coerceAtLeast(1f)).toInt().coerceIn(0, 255)
        val color = ResourceUtil.getThemeColorStateList(activity, android.R.attr.colorBackground)?.defaultColor ?: Color.BLACK
        NavigationHelper.setStatusBarColor2(activity, color, alpha, true)
        activity.updateToolbarStyle(true, isDark = alpha < 255)
    }

    fun applyBottomInset(inset: Int) {
        bottomInset = inset
        if (view != null) rootLayout.updatePadding(bottom = inset)
    }

    open fun isMiniPlayerEnabled(): Boolean = true

    open fun shouldShowCastButton(): Boolean = true

    open fun shouldUseCast(): Boolean = true

    companion object {
        private val LOG = LoggerFactory.getLogger(AnimationFragment::class.java)
        private const val ARG_MENU_ID = "ba_m"

        private const val ARG_TITLE = "ba_t"

        fun getBundle(menuId: String, title: String? = null): Bundle = Bundle().apply { putString(ARG_MENU_ID, menuId); putString(ARG_TITLE, title) }

        fun getAnimationId(arguments: Bundle?): String? = arguments?.getString(ARG_MENU_ID)
    }
}
