package app.utils

import android.content.Context

object DimensionHelper {

    // Reused single-entry attribute array
    private val attrBuffer = IntArray(1)

    /**
     * Obtain the color value from the specified style for the given theme attribute id
     */
    fun getColorAttr(context: Context, themeAttributeId: Int): Int {
        attrBuffer[0] = themeAttributeId
        // With a null AttributeSet the value is resolved from the context's theme.
        val typedArray = context.obtainStyledAttributes(null, attrBuffer)
        try {
            // This returns 0 when the attribute does not resolve to a colour.
            return typedArray.getColor(0, 0)
        } finally {
            // The finally block recycles the array even when the read throws.
            typedArray.recycle()
        }
    }

    /**
     * Obtain the dimension pixel offset for the given theme attribute id
     */
    fun getDimensionAttr(context: Context, themeAttributeId: Int): Int {
        attrBuffer[0] = themeAttributeId
        val typedArray = context.obtainStyledAttributes(null, attrBuffer)
        try {
            return typedArray.getDimensionPixelOffset(0, 0)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * For example, 250 becomes 200 and -5 becomes 0.
     */
    fun clampValue(value: Int): Int = value.coerceIn(0, 200)
}
