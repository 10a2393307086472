package com.beltenia.rmcbfmplay.app.animation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.catalog.Content
import app.catalog.Store
import app.catalog.Structure
import app.catalog2.Gen8StructureWithHighlight
import app.listeners2.EventListener2
import com.beltenia.rmcbfmplay.R
import com.dalrera.android.services.common.api.data.DataResult
import logging.LoggerFactory

/**
 * Channel page (animation_fragment destination) and base of the home, thematics and search screens:
 * it reads the menu id from its arguments, shows the structure its subclass or its own menu load
 * delivers to [spotObserver], and hands content clicks to the host.
 */
open class AnimationFragment : Fragment() {

    protected var menuId: String? = null
    protected var myStore: Store? = null
    protected var spotListener: EventListener2? = null
    protected var structure: Structure? = null
    private var overlayVisible = false
    private var bottomInset = 0

    private var root: ConstraintLayout? = null

    open val hasHeaderOverlay: Boolean
        get() = false

    open val rootLayout: ConstraintLayout
        get() = root!!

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
        val view = inflater.inflate(R.layout.animation_fragment, container, false) as ConstraintLayout
        root = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readMenuArguments()
        updateHeaderInsets()
        view.findViewById<View>(R.id.animation_retry_button)?.setOnClickListener { loadMenu() }
        loadMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        root = null
    }

    open fun readMenuArguments() {
        menuId = getAnimationId(arguments)
    }

    /** Shows the progress; the subclasses then observe their own source with [spotObserver]. */
    open fun loadMenu() {
        showState(loading = true, error = null)
    }

    private fun onAnimationResult(result: Any?) {
        when (result) {
            is DataResult.Success<*> -> onAnimationResult(result.result)
            is DataResult.Failure -> showState(loading = false, error = getString(R.string.animation_error))
            is Gen8StructureWithHighlight -> onAnimationResult(result.structure)
            is Structure -> {
                structure = result
                showState(loading = false, error = null)
                applyStructure(result)
            }
            else -> showState(loading = false, error = getString(R.string.animation_error))
        }
    }

    private fun showState(loading: Boolean, error: String?) {
        val view = root ?: return
        view.findViewById<ProgressBar>(R.id.animation_progress)?.isVisible = loading
        view.findViewById<TextView>(R.id.animation_error_text)?.let {
            it.isVisible = error != null
            it.text = error
        }
        view.findViewById<View>(R.id.animation_retry_button)?.isVisible = error != null
    }

    open fun applyStructure(structure: Structure) {}

    /** A spot or content click goes to the host with the store of this page. */
    open fun onSpotClick(content: Content, widgetTitle: String?) {
        loadSpot(content)
    }

    open fun loadSpot(spot: Content) {
        spotListener?.onEvent(spot, myStore)
    }

    open fun shouldSkip(item: Content?): Boolean = item == null

    fun setOverlayVisible(visible: Boolean) {
        overlayVisible = visible
    }

    open fun updateHeaderInsets() {}

    fun applyBottomInset(inset: Int) {
        bottomInset = inset
        root?.setPadding(0, 0, 0, inset)
    }

    open fun isMiniPlayerEnabled(): Boolean = true

    open fun shouldShowCastButton(): Boolean = true

    open fun shouldUseCast(): Boolean = true

    companion object {
        private val LOG = LoggerFactory.getLogger(AnimationFragment::class.java)
        private const val ARG_MENU_ID = "ba_m"

        fun getBundle(menuId: String): Bundle = Bundle().apply { putString(ARG_MENU_ID, menuId) }

        fun getAnimationId(arguments: Bundle?): String? = arguments?.getString(ARG_MENU_ID)
    }
}
