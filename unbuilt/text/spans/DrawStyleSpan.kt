/*
 * Applies a Compose draw style to the text paint when the span updates its draw state. A fill
 * style sets the fill paint style. A stroke style sets the stroke paint style together with width,
 * miter limit, join, cap and path effect, and maps join and cap through the two private extension
 * functions.
 */
package text.spans

import android.graphics.Paint
import android.graphics.Paint.Cap
import android.graphics.Paint.Join
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

import b1.CapMapper
import b1.JoinMapper

import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import d1.FillStyle
import d1.StrokeStyle

/**
 * A span to handle the [DrawStyle] of a text. At the moment, we can change Fill Style:
 * [StrokeStyle] or [FillStyle]
 */
internal class DrawStyleSpan(private val style: DrawStyle) : CharacterStyle(),
    UpdateAppearance {

    /**
     * Any cap value other than the three listed falls back to BUTT.
     */
    private fun CapMapper.toCap(): Cap {
        return when (this) {
            CapMapper.Butt -> Cap.BUTT
            CapMapper.Round -> Cap.ROUND
            CapMapper.Square -> Cap.SQUARE
            else -> Cap.BUTT
        }
    }

    /**
     * Any join value other than the three listed falls back to MITER.
     */
    private fun JoinMapper.toJoin(): Join {
        return when (this) {
            JoinMapper.Miter -> Join.MITER
            JoinMapper.Round -> Join.ROUND
            JoinMapper.Bevel -> Join.BEVEL
            else -> Join.MITER
        }
    }

    override fun updateDrawState(paint: TextPaint?) {
        // A null paint leaves nothing changed; a fill style changes only the paint style, so
        // stroke settings already on the paint stay in place.
        paint?.let {
            when (val style = style) {
                FillStyle -> {
                    it.style = Paint.Style.FILL
                }

                is StrokeStyle -> {
                    it.style = Paint.Style.STROKE
                    it.strokeWidth = style.width
                    it.strokeMiter = style.miterLimit
                    it.strokeJoin = style.join.toJoin()
                    it.strokeCap = style.cap.toCap()
                    // The stroke's path effect is applied; a null one clears any previous effect.
                    it.pathEffect = style.pathEffect?.asAndroidPathEffect()
                }
            }
        }
    }
}
