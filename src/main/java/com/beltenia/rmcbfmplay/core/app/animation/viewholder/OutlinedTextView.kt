/*
 * A text view that can draw an outline around its glyphs. When the stroke width is positive,
 * onDraw draws the text twice: first filled in the normal color, then stroked in the stroke color.
 * The drawingOutline flag blocks invalidate while setTextColor swaps colors mid-draw, so the view
 * does not trigger its own redraw.
 */
package com.beltenia.rmcbfmplay.core.app.animation.viewholder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.StyleableAttrIds
import logging.Logger2
import logging.LoggerFactory

/**
 * Creates a [android.widget.TextView] with an outline.
 */
class OutlinedTextView : AppCompatTextView {

    private var strokeColor: Int = 0
    private var strokeWidth: Float = 0.toFloat()
    private var drawingOutline = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context?, attrs: AttributeSet?) {
        // Defaults: outline color matches the text, and a width of 0 disables the outline.
        strokeColor = currentTextColor
        strokeWidth = 0.0f
        if (attrs != null) {
            val attributes = context?.obtainStyledAttributes(attrs, StyleableAttrIds.attrSet123)
            if (attributes != null) {
                strokeColor = attributes.getColor(StyleableAttrIds.slotCount, currentTextColor)
                strokeWidth = attributes.getDimension(StyleableAttrIds.defaultFlag, 0f)
                attributes.recycle()
            }
        }
    }

    override fun invalidate() {
        if (drawingOutline) {
            return
        }
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A width of zero or less gives a single plain fill pass.
        if (strokeWidth > 0) {
            drawingOutline = true
            val normalTextPaint = paint
            normalTextPaint.style = Paint.Style.FILL
            super.onDraw(canvas)

            // Saved so the stroke pass's color swap can be undone afterward.
            val normalTextColor = currentTextColor
            normalTextPaint.style = Paint.Style.STROKE
            normalTextPaint.strokeWidth = strokeWidth
            setTextColor(strokeColor)
            super.onDraw(canvas)
            setTextColor(normalTextColor)
            drawingOutline = false
        } else {
            // Reset to FILL, because an earlier stroke pass leaves the paint in STROKE style.
            paint.style = Paint.Style.FILL
            super.onDraw(canvas)
        }
    }

    /**
     * Neither setter invalidates, so a new value appears only on the next draw.
     */
    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
    }

    companion object {
        private val logger: Logger2 = LoggerFactory.getLogger(OutlinedTextView::class.java)
    }
}
