/*
 * Browse screen built on the shared animation screen base. It sets the page title and tracking
 * when the structure is applied, hands the view model's explorer data to the inherited observer
 * once the menu loads, and turns off the mini player and casting.
 */
package com.beltenia.rmcbfmplay.app.browse

import android.os.Bundle
import androidx.fragment.app.viewModels
import app.catalog.Structure
import com.beltenia.rmcbfmplay.app.animation.AnimationFragment
import logging.Logger2
import logging.LoggerFactory
import media.PageState
import app.res.ExtendedResIds
import app.player2.PianoTracker

/**
 * BrowseFragment - browsing screen
 */
class BrowseFragment : AnimationFragment() {

    companion object {
        private val LOGGER: Logger2 = LoggerFactory.getLogger(BrowseFragment::class.java)

        const val SPAN_COUNT = 8
    }

    private val viewModel: BrowseViewModel by viewModels {
        BrowseViewModel.factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setOverlayVisible(true)
    }

    override fun applyStructure(structure: Structure) {
        PageState.setTitle(getString(ExtendedResIds.BROWSE_TITLE))
        PianoTracker.getInstance().trackChannelsHome()
    }


    override fun loadMenu() {
        super.loadMenu()

        // dataLiveData builds a new LiveData on every read, so each loadMenu call starts a new
        // fetch; the observation ends with the view lifecycle.
        viewModel.dataLiveData.observe(viewLifecycleOwner, spotObserver)
    }

    override fun isMiniPlayerEnabled(): Boolean = false
    override fun shouldShowCastButton(): Boolean = false
    override fun shouldUseCast(): Boolean = false
}
