/*
 * Displays a static FAQ page about casting, built from a layout that the fragment inflates. The
 * fragment's only work is to inflate the view, give OrientationAwareFragment its constraint layout
 * and start and end view ids, push the view below the status bar and toolbar, and log a screen
 * view when the view is created.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.faq.local

import app.media.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ScrollGuidelineBinding
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import logging.LoggerFactory
import app.detail.OrientationAwareFragment
import resources.R

class FaqCastFragment : OrientationAwareFragment() {

    /**
     * Non-null only while the view exists; it throws if read after onDestroyView clears the
     * backing field.
     */
    private val binding: ScrollGuidelineBinding get() = _binding!!

    private var _binding: ScrollGuidelineBinding? = null

    override fun getConstraintLayout(): ConstraintLayout {
        return binding.faqCastConstraintLayout
    }

    override fun getStartViewId(): Int = R.id.faq_cast_start

    override fun getEndViewId(): Int = R.id.faq_cast_end

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScrollGuidelineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Offsets the view's top margin by the status bar and toolbar heights so the content
        // starts below them.
        view.initMarginTopWithStatusBarAndToolbarHeight()
        AnalyticsLogger.logView(
            key = getString(R.string.faq_cast_screen)
        )
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(FaqCastFragment::class.java)
    }
}
