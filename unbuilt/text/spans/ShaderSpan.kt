package text.spans

import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

import a1.Color2

import androidx.compose.ui.graphics.Brush

import e2.alpha

import j0.DerivedStateHolder
import j0.ObservableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * A span to handle the [Shader] of a text. The shader is created by [brush] for the current
 * [color].
 */
internal class ShaderSpan(val brush: Brush, private val alpha: Float) : CharacterStyle(),
    UpdateAppearance {

    /**
     * Holds the current [color], initially [Color2.Unspecified].
     */
    private val colorState: ObservableState<Color2> = mutableStateOf(Color2.Unspecified)

    /**
     * A shader state derived from [color]; null while it is unspecified or empty.
     */
    private val shaderState: DerivedStateHolder<Shader?> = derivedStateOf {
        // An unspecified or empty color yields a null shader, so updateDrawState clears any shader
        // already on the paint.
        if (color == Color2.Unspecified || color.isEmpty()) null
        else brush.createShader(color)
    }

    /**
     * This will change the color and the shader
     */
    var color: Color2
        get() = colorState.value
        set(value) {
            // The shader is derived from this value when shaderState is next read.
            colorState.value = value
        }

    override fun updateDrawState(paint: TextPaint) {
        // Alpha is applied on every draw, whether or not a shader exists.
        paint.alpha(alpha)
        paint.shader = shaderState.value
    }
}
