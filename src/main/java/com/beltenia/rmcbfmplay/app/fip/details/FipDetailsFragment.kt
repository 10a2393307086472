/*
 * Shows one programme from the FipData in its arguments. onViewCreated builds one RecyclerView
 * that joins a DetailsAdapter and a SimilarsAdapter, then loadContentDetails asks the view model
 * for the details. When the details arrive, onContentDetails binds the header, picks a season and
 * a tab, and starts the other observers: playable options, progress, account and favourite. Season
 * and tab choices from the adapter come back to onSeasonSelected and onTabSelected, which fill the
 * lower list. Header buttons navigate through the host's FipNavigator or the nav controller, and
 * the Cast listener is registered only between onResume and onPause.
 */
package com.beltenia.rmcbfmplay.app.fip.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ContentDetails
import app.catalog.Season
import app.catalog.Universe
import app.catalog2.FipData
import app.content.TabContent
import app.details.adapter.SimilarsAdapter
import app.display.toFipData
import app.tv.content.DetailsAdapter
import app.utils.NavigationHelper
import cast.CastSessionListener
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.app.fip.player.FipPlayerFragment
import com.beltenia.rmcbfmplay.app.player.PlayerViewModel
import com.beltenia.rmcbfmplay.app.player.trailer.TrailerPlayerFragment
import com.beltenia.rmcbfmplay.cast.helper.CastHelper
import com.dalrera.android.services.common.api.data.DataResult
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import listener.FipNavigator
import viewmodel.FipPlayerViewModel

/**
 * Programme page (fip_details_fragment destination): opened with the [FipData] of a content, it
 * shows the rows of [DetailsAdapter] (header, favourite, metadata, seasons, tabs) followed by the
 * list of the selected tab: the episodes of the selected season, or the similar contents.
 */
class FipDetailsFragment : Fragment(), DetailsAdapter.DetailsListener, SimilarsAdapter.Callback {

    private val viewModel: FipPlayerViewModel by viewModels { FipPlayerViewModel.provideFactory() }
    /**
     * Scoped to the activity, so this instance outlives the fragment and is shared with any
     * fragment that requests it the same way.
     */
    private val playerViewModel: PlayerViewModel by viewModels(ownerProducer = { requireActivity() }, factoryProducer = { PlayerViewModel.factory })

    /**
     * Null when the arguments lack it; onViewCreated then returns before building anything.
     */
    private var fipData: FipData? = null
    private var contentDetails: ContentDetails? = null
    private var detailsAdapter: DetailsAdapter? = null
    private var listAdapter: SimilarsAdapter? = null
    private var selectedSeason: Season? = null
    /**
     * Read by late callbacks so that results for a tab no longer shown are dropped.
     */
    private var selectedTab: TabContent? = null

    // While a Cast session is connected the header's trailer button casts the trailer.
    private val castSessionListener = object : CastSessionListener() {
        override fun onSessionConnected(session: CastSession) { detailsAdapter?.setTrailerEnabled(true) }
        override fun onSessionDisconnected(session: CastSession) { detailsAdapter?.setTrailerEnabled(false) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BundleCompat reads the typed parcelable the same way on every API level.
        fipData = arguments?.let { BundleCompat.getParcelable(it, ARG_FIP_DATA, FipData::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fip_details_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without FipData the page stays empty, with no adapters and no load.
        val data = fipData ?: return
        NavigationHelper.setActionBarTitle(activity as? AppCompatActivity, data.title)
        // The Cast connection at creation is passed in here; onResume and the session listener
        // update the trailer state after that.
        val details = DetailsAdapter(requireContext(), data, this, CastHelper.isCastConnected()).also { detailsAdapter = it }
        val list = SimilarsAdapter(this, this).also { listAdapter = it }
        view.findViewById<RecyclerView>(R.id.fip_details_recycler)?.apply {
            layoutManager = LinearLayoutManager(context)
            // ConcatAdapter puts the details rows first and the episode or similar list after
            // them, in one scrolling list.
            adapter = ConcatAdapter(details, list)
        }
        // Retry reruns the same request with the FipData the page was opened with.
        view.findViewById<View>(R.id.fip_details_retry)?.setOnClickListener { loadContentDetails(data) }
        loadContentDetails(data)
    }

    /** A programme that can't load shows the message and its retry in place of the page's rows. */
    private fun loadContentDetails(data: FipData) {
        // Hides the error before each attempt, retries included.
        showError(false)
        // A missing universe defaults to Universe.PROVIDER, and each call adds a new observer; any
        // result other than a success shows the error.
        viewModel.getContentDetails(data.id, data.universe ?: Universe.PROVIDER).observe(viewLifecycleOwner) { result ->
            if (result is DataResult.Success) onContentDetails(result.result) else showError(true)
        }
    }

    private fun showError(shown: Boolean) {
        view?.findViewById<View>(R.id.fip_details_recycler)?.isVisible = !shown
        view?.findViewById<View>(R.id.fip_details_error)?.isVisible = shown
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapters are dropped with the view, so the null-safe calls in late callbacks then do
        // nothing.
        detailsAdapter = null
        listAdapter = null
    }

    override fun onResume() {
        super.onResume()
        CastContext.getSharedInstance()?.sessionManager?.addSessionManagerListener(castSessionListener, Session::class.java)
        // Re-reads the connection on resume, because session events during the pause were not
        // received.
        detailsAdapter?.setTrailerEnabled(CastHelper.isCastConnected())
    }

    override fun onPause() {
        super.onPause()
        CastContext.getSharedInstance()?.sessionManager?.removeSessionManagerListener(castSessionListener, Session::class.java)
    }

    private fun onContentDetails(details: ContentDetails) {
        // Details that arrive after the view is gone are ignored.
        val adapter = detailsAdapter ?: return
        contentDetails = details
        // The title from the loaded details replaces the one the page was opened with.
        NavigationHelper.setActionBarTitle(activity as? AppCompatActivity, details.title)
        // The season of the opened content (an episode's or the season itself) is selected first.
        selectedSeason = details.seasons.firstOrNull { it.id == fipData?.seasonId || it.id == details.seasonId }
            ?: details.seasons.firstOrNull()
        adapter.bindContentDetails(requireContext(), details, selectedSeason)
        // With no store id, the logo is bound with null.
        adapter.bindLogo(details.storeId?.let { viewModel.getStore(it) })
        // For example, details with two seasons give the tabs EPISODES and SIMILAR and open on
        // episodes; with no seasons only SIMILAR exists.
        val tabs = if (details.seasons.isNotEmpty()) listOf(TabContent.EPISODES, TabContent.SIMILAR) else listOf(TabContent.SIMILAR)
        adapter.setTabs(tabs, tabs.first())
        // The first tab's list is loaded at once, before any choice by the user.
        onTabSelected(tabs.first())
        // Options are bound only on success; a failure leaves the header as it is.
        viewModel.getPlayableCatalog(details.id, details.universe).observe(viewLifecycleOwner) { result ->
            if (result is DataResult.Success) detailsAdapter?.bindOptions(result.result)
        }
        // The profile's progress in the programme turns the header's watch button into its resume, with its bar.
        playerViewModel.getContinueWatching(details.id, details.seasonNumber)?.observe(viewLifecycleOwner) { detailsAdapter?.bindProgress(it) }
        // When the active account becomes null, the header's states are reset.
        viewModel.getActiveAccount().observe(viewLifecycleOwner) { account ->
            if (account == null) detailsAdapter?.resetStates()
        }
        // The favourite state is applied only while the account LiveData's current value is not
        // null.
        viewModel.observeFavorite(details).observe(viewLifecycleOwner) { favorite ->
            if (viewModel.getActiveAccount().value != null) detailsAdapter?.setLoadingState(favorite)
        }
    }

    private fun loadEpisodes(season: Season) {
        // Every call starts its own observation, so several seasons can be loading at once.
        viewModel.getSeasonEpisodes(season.id).observe(viewLifecycleOwner) { result ->
            // A late answer for a season that is no longer selected is dropped.
            if (result is DataResult.Success && season == selectedSeason && selectedTab == TabContent.EPISODES) {
                listAdapter?.setContentDetails(result.result)
            }
        }
    }

    override fun onSeasonSelected(season: Season) {
        // The season is remembered even on the similar tab, so switching back to episodes loads
        // it.
        selectedSeason = season
        if (selectedTab == TabContent.EPISODES) loadEpisodes(season)
    }

    override fun onTabSelected(tab: TabContent) {
        selectedTab = tab
        // Before the details load, only the tab is recorded, and onContentDetails later loads the
        // first tab itself.
        val details = contentDetails ?: return
        when (tab) {
            // With no selected season, nothing is loaded for the episodes tab.
            TabContent.EPISODES -> selectedSeason?.let { loadEpisodes(it) }
            else -> viewModel.getRecommendations(details).observe(viewLifecycleOwner) { similars ->
                if (selectedTab == tab) listAdapter?.setSimilars(similars)
            }
        }
    }

    // DetailsAdapter hands the header's watch button to onTrailerClick, its trailer button to
    // onCloseClick and the actions' series link to onBackClick.
    override fun onTrailerClick() {
        // Prefers data built from the loaded details, then falls back to the FipData the page was
        // opened with; with neither, nothing happens.
        val data = contentDetails?.toFipData() ?: fipData ?: return
        (activity as? FipNavigator)?.navigateToFipPlayer(FipPlayerFragment.create(data))
    }

    override fun onCloseClick() {
        val details = contentDetails ?: return
        // Passes the details' trailers and the opening FipData to the trailer screen as its
        // arguments.
        findNavController().navigate(R.id.trailer_player_fragment, TrailerPlayerFragment.createArguments(details.trailers, fipData))
    }

    override fun onBackClick() {
        val details = contentDetails ?: return
        // Only content with a series id leads anywhere; the series opens as a new programme page
        // with the same universe and store.
        val seriesId = details.seriesId ?: return
        (activity as? FipNavigator)?.navigateToFipDetails(newArguments(FipData(id = seriesId, universe = details.universe, storeId = details.storeId)))
    }

    override fun onFavoriteChanged(favorite: Boolean) {
        val details = contentDetails ?: return
        // The result is observed only to make the LiveData active; the header's favourite state
        // comes back through observeFavorite.
        viewModel.setFavorite(details, favorite).observe(viewLifecycleOwner) {}
    }

    /**
     * Play and info clicks do nothing on this page.
     */
    override fun onPlayClick() {}

    override fun onInfoClick() {}

    /**
     * Opens the player with the FipData it is given.
     */
    override fun onPlay(fipData: FipData) {
        (activity as? FipNavigator)?.navigateToFipPlayer(FipPlayerFragment.create(fipData))
    }

    override fun onRemove(fipData: FipData) {}

    companion object {
        /**
         * The one key that newArguments writes and onCreate reads.
         */
        private const val ARG_FIP_DATA = "fd_d"

        fun newArguments(fipData: FipData): Bundle = Bundle().apply { putParcelable(ARG_FIP_DATA, fipData) }

        /**
         * Builds the same bundle as newArguments; AnimationFragment calls it when it opens this
         * page.
         */
        fun create(fipData: FipData): Bundle = newArguments(fipData)
    }
}
