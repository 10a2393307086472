/*
 * Custom View that draws a horizontal row of pageCount copies of one marker drawable, centred
 * within the padding. The active marker, or every marker up to it when includePrevious is set, is
 * drawn in the selected state and tinted from a ColorStateList. The constructor reads styled
 * attributes, falling back to theme colours and a default drawable, and updateMarker derives the
 * marker and step widths. setMaxCount recomputes the minimum size and requests layout, setPage
 * only redraws, and onMeasure and onDraw use those minimums to size and place the markers.
 */
package com.dalrera.android.services.common.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import org.slf4j.LoggerFactory
import app.resid.ResourceUtil

/**
 * [View] code for showing a Dot Stepper.
 */
open class DalreraDotStepperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = com.dalrera.android.services.R.attr.sunDotStepperViewAttr
) : View(context, attrs, defStyle) {

    /**
     * Total number of expected steps
     */
    protected var pageCount: Int = 0

    /**
     * Active step
     */
    protected var activePage: Int = 0

    /**
     * Optional marker drawable
     */
    protected var markerDrawable: Drawable? = null

    /**
     * Set from the drawable's intrinsic width in updateMarker. It stays 0 when there is no
     * drawable, which also makes spacing 0.
     */
    protected var markerWidth: Int = 0

    /**
     * Contains marker width and gap computed
     */
    protected var stepWidth: Int = 0

    /**
     * If true, markers before the active one are also drawn as selected
     */
    protected var includePrevious: Boolean = false

    /**
     * Reused on every draw, so onDraw allocates no new Rect per frame.
     */
    private val bounds = Rect()

    protected var markerColorStateList: ColorStateList? = null

    init {
        // The TypedArray must be recycled once reading is done, which happens at the end of this
        // block.
        val ta = context.obtainStyledAttributes(
            attrs,
            com.dalrera.android.services.R.styleable.DalreraDotStepperView,
            defStyle,
            0
        )
        includePrevious =
            ta.getBoolean(com.dalrera.android.services.R.styleable.DalreraDotStepperView_sunDotStepperIncludePrevious, false)

        markerColorStateList = ta.getColorStateList(
            com.dalrera.android.services.R.styleable.DalreraDotStepperView_sunDotStepperColor
        )

        if (markerColorStateList == null) {
            // With getColorForState, [state_selected] skips the first entry, which needs
            // state_enabled, and matches the second, giving the accent colour. An empty state
            // matches neither entry, and defaultColor is the first colour.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_selected)
            )
            val colors = IntArray(2).apply {
                // A theme lookup can return null, so grey and black are the final fallbacks.
                this[0] = ResourceUtil.getThemeColorStateList(
                    context,
                    androidx.appcompat.R.attr.colorControlNormal
                )?.defaultColor ?: Color.GRAY
                this[1] = ResourceUtil.getThemeColorStateList(
                    context,
                    androidx.appcompat.R.attr.colorAccent
                )?.defaultColor ?: Color.BLACK
            }
            markerColorStateList = ColorStateList(states, colors)
        }

        // A drawable set in XML wins over the library default. If both are null, updateMarker
        // leaves the widths at 0 and onDraw draws nothing.
        val drawable = ta.getDrawable(
            com.dalrera.android.services.R.styleable.DalreraDotStepperView_sunDotStepperMarkerDrawable
        )
            ?: ContextCompat.getDrawable(
                context,
                com.dalrera.android.services.R.drawable.sunDotStepperMarkerDrawable
            )
        // No dimension update is needed here because pageCount is still 0.
        updateMarker(drawable)
        ta.recycle()
    }

    /**
     * Extra pixels between markers
     */
    protected open val spacing: Float
        get() = 0.45f * markerWidth

    private fun updateDimensions() {
        // The trailing gap after the last marker is left out. Example: pageCount 4, stepWidth 29,
        // spacing 9.0 gives 4*29-9 = 107.
        minimumWidth = pageCount * stepWidth - spacing.toInt()
        // The height follows the marker drawable. With no drawable, minimumHeight keeps its
        // previous value.
        markerDrawable?.let {
            minimumHeight = it.intrinsicHeight
        }
        // requestLayout is needed because the minimum size changed, and invalidate redraws with
        // the new count.
        requestLayout()
        invalidate()
    }

    private fun updateMarker(marker: Drawable?) {
        markerDrawable = marker
        markerDrawable?.let {
            markerWidth = it.intrinsicWidth
            // markerWidth must be set before this line because spacing reads it. Example:
            // intrinsic width 20 gives spacing 9.0 and stepWidth (20+0.5+9) = 29.5, truncated to
            // 29.
            stepWidth = (markerWidth + 0.5f + spacing).toInt()
        }
    }

    protected fun drawMarker(canvas: Canvas?, bounds: Rect?) {
        if (canvas != null) {
            // The !! operator throws if bounds is null while a canvas is given. onDraw always
            // passes the non-null field.
            markerDrawable?.bounds = bounds!!
            markerDrawable?.draw(canvas)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        markerDrawable?.let { marker ->

            bounds.apply {
                // shr 1 halves the free vertical space to centre the row. Example: height 40, no
                // padding, minimum height 20 gives top = 10.
                top = paddingTop + ((height - paddingTop - paddingBottom - suggestedMinimumHeight) shr 1)
                bottom = top + marker.intrinsicHeight
                // Adding 1 before halving rounds odd leftovers up. Example: width 200, no padding,
                // minimum 107 gives (201-107) shr 1 = 47.
                left = paddingLeft + ((width + 1 - paddingLeft - paddingRight - suggestedMinimumWidth) shr 1)
            }

            // Saved because bounds.left is overwritten for each marker inside the loop.
            val markerLeft = bounds.left
            val size = stepWidth

            for (i in 0 until pageCount) {
                // Example: with activePage 2, includePrevious selects markers 0, 1 and 2,
                // otherwise only marker 2. A page at or beyond pageCount selects none, or all with
                // includePrevious.
                val isSelected: Boolean = if (includePrevious) {
                    i <= activePage
                } else {
                    i == activePage
                }
                // Setting the drawable state lets stateful markers change look. An empty array
                // clears a selection left over from the previous marker.
                marker.state =
                    if (isSelected) IntArray(1) { android.R.attr.state_selected } else IntArray(0) // No state
                // Apply Color selection
                markerColorStateList?.let { colorStateList ->
                    marker.setColorFilter(
                        colorStateList.getColorForState(
                            if (isSelected) IntArray(1) { android.R.attr.state_selected } else IntArray(
                                0
                            ) /* No state*/, colorStateList.defaultColor
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
                // Apply Bounds
                bounds.left = markerLeft + i * size
                // Using markerWidth instead of stepWidth leaves the spacing gap empty between
                // markers.
                bounds.right = bounds.left + markerWidth
                drawMarker(canvas, bounds)
            }
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // resolveSize uses the spec size when EXACTLY, the smaller of the two when AT_MOST, and
        // the minimum when UNSPECIFIED.
        val width = View.resolveSize(suggestedMinimumWidth, widthSpec)
        val height = View.resolveSize(suggestedMinimumHeight, heightSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Update element count of this Stepper
     * @param maxItem Total count of expected elements
     */
    fun setMaxCount(maxItem: Int) {
        // An unchanged count skips the relayout.
        if (pageCount != maxItem) {
            pageCount = maxItem
            updateDimensions()
        }
    }

    /**
     * Set current active element index. Max element index can be [pageCount]-1
     * @param page Active element Index
     */
    fun setPage(page: Int) {
        // Not checked against pageCount. A changed page only redraws, because the size does not
        // depend on it.
        if (activePage != page) {
            activePage = page
            invalidate()
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(DalreraDotStepperView::class.java)
    }
}
