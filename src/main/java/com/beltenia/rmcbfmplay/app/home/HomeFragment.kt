/*
 * Home screen fragment built on AnimationFragment. It reports a header overlay but hides it in
 * onCreate, and binds the view model's home state to the inherited spotObserver when the menu
 * loads. Each applied structure logs a page view, records the home title in the view model and
 * fires tracking events. Rail clicks go to the parent handler and are tracked too when a widget
 * title is given.
 */
package com.beltenia.rmcbfmplay.app.home

import android.os.Bundle
import androidx.fragment.app.viewModels
import app.adjust.AdjustManager
import app.catalog.Content
import app.catalog.Structure
import app.media.AnalyticsLogger
import app.player2.PianoTracker
import app.res.ExtendedResIds
import com.beltenia.rmcbfmplay.app.animation.AnimationFragment
import org.slf4j.LoggerFactory

class HomeFragment : AnimationFragment() {

    private val viewModel by viewModels<HomeViewModel>(
        factoryProducer = { HomeViewModel.factory }
    )

    override val hasHeaderOverlay: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setOverlayVisible(false)
    }

    override fun loadMenu() {
        super.loadMenu()

        // Uses viewLifecycleOwner, so loadMenu must run while the view exists. Since homeState
        // builds a new LiveData on each read, every call starts a fresh home structure fetch with
        // its own observer.
        viewModel.homeState.observe(viewLifecycleOwner, spotObserver)
    }

    override fun applyStructure(structure: Structure) {
        AnalyticsLogger.logView(getString(ExtendedResIds.homePageName))
        PianoTracker.getInstance().trackHome()

        viewModel.saveTitle(getString(ExtendedResIds.homeTitle))

        AdjustManager.getInstance().trackSecondEvent()
    }

    override fun onSpotClick(content: Content, widgetTitle: String?) {
        super.onSpotClick(content, widgetTitle)

        // A null widget title skips rail tracking, but the click is still handled by super above.
        widgetTitle?.let {
            PianoTracker.getInstance().trackRailClick(
                content.title,
                from = "home",
                widgetTitle
            )
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(HomeFragment::class.java)
    }
}
