package app.highlight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import logging.LoggerFactory
import app.res.R

/**
 * ConstraintLayout that inflates the given layout into itself and controls the alpha
 * of the selected indicator it contains.
 */
class SelectedIndicatorLayout(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, layout: Int):
    ConstraintLayout(context, attrs, defStyle) {

    /**
     * The inflated layout must contain R.id.selected_indicator; findViewById is resolved once at
     * construction.
     */
    private val indicatorView = inflate(context, layout, this).findViewById<View>(R.id.selected_indicator)

    fun setSelectedIndicatorAlpha(alpha: Float) {
        indicatorView?.alpha = alpha
    }

    companion object {
        private val logger = LoggerFactory.getLogger(SelectedIndicatorLayout::class.java)
    }
}
