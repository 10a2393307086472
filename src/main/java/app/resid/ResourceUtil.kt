/*
 * Reads device-class booleans, theme dimensions and theme color lists from a Context's resources
 * and theme.
 */
package app.resid

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import app.res.BoolResIds
import org.slf4j.LoggerFactory

object ResourceUtil {

    private val logger = LoggerFactory.getLogger(ResourceUtil::class.java)

    @JvmStatic
    fun isTablet(context: Context): Boolean {
        return context.resources.getBoolean(BoolResIds.stringIdFirst)
    }

    @JvmStatic
    fun isTelevision(context: Context): Boolean {
        return context.resources.getBoolean(BoolResIds.stringIdSecond)
    }

    /** The dimension [attr] has in the context's theme, in pixels; 0 when the theme has none. */
    fun getThemeDimension(context: Context, attr: Int): Int {
        val value = TypedValue()
        // Passing true follows attribute references to the final value, and
        // complexToDimensionPixelSize then converts it with the current display metrics into whole
        // pixels.
        return if (context.theme.resolveAttribute(attr, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        } else 0
    }

    fun getThemeColorStateList(context: Context, attr: Int): ColorStateList? {
        var colors: ColorStateList? = null
        // The styled array holds only attr, so its value is at index 0. recycle runs in finally
        // even if the read throws, and an undefined attribute leaves null.
        val theme = context.obtainStyledAttributes(null, intArrayOf(attr))
        try {
            colors = theme.getColorStateList(0)
        } finally {
            theme.recycle()
        }
        return colors
    }
}
