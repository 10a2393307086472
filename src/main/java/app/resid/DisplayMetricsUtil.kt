package app.resid

import android.content.Context
import android.util.DisplayMetrics
import android.view.Display
import org.slf4j.LoggerFactory
import androidx.core.hardware.display.DisplayManagerCompat

/**
 * Reads the full physical metrics of a display, or returns empty DisplayMetrics when no display is
 * given.
 */
object DisplayMetricsUtil {

    private val logger = LoggerFactory.getLogger(DisplayMetricsUtil::class.java)

    fun fillRealMetrics(display: Display, displayMetrics: DisplayMetrics): DisplayMetrics {
        display.getRealMetrics(displayMetrics)
        return displayMetrics
    }

    @JvmStatic
    fun getRealMetrics(display: Display?): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        // A null display, such as a missing default display, yields fresh unfilled metrics instead
        // of null.
        return display?.let { fillRealMetrics(it, displayMetrics) } ?: displayMetrics
    }

    fun getDisplayMetrics(context: Context): DisplayMetrics {
        return getRealMetrics(DisplayManagerCompat.getInstance(context).getDisplay(Display.DEFAULT_DISPLAY))
    }
}
