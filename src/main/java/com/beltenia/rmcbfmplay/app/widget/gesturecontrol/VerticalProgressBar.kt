package com.beltenia.rmcbfmplay.app.widget.gesturecontrol

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Rotating the complete canvas by 90 degree.
 */
class VerticalProgressBar : ProgressBar {
    /**
     * Only the two-argument constructor exists, so the view can be created only with attributes,
     * as when it is inflated from XML.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        // Rotate the canvas by 90 degree to draw vertical progress bar
        canvas.rotate(-90f)

        // Move the canvas to support the layout
        val floatingHeight = height
        // After the -90 rotation, shifting by -height keeps the drawing inside the view. Drawing x
        // = 0 lands at the bottom row and x = height lands at the top, so progress grows upward.
        canvas.translate(-floatingHeight.toFloat(), 0f)
        super.onDraw(canvas)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width and height specs are swapped, so super measures the bar as if it were horizontal.
        // For example, 40 wide by 300 tall is measured as 300 by 40 and then swapped back to 40 by
        // 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Super receives the swapped size, which matches the swap done in onMeasure.
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Forces a redraw so the rotated drawing reflects the new value.
        invalidate()
    }
}
