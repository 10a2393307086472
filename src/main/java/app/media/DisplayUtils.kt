package app.media

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import app.resid.ResourceUtil
import org.slf4j.LoggerFactory
import kotlin.math.max
import kotlin.math.min

/**
 * Utility for display sizes and player dimensions.
 */
internal object DisplayUtils {
    /**
     * Logger for this class.
     */
    private val LOG = LoggerFactory.getLogger(DisplayUtils::class.java)

    /**
     * Get the proper height for the portion of the screen occupied by the player.
     *
     * @param context the context to retrieve the resources from.
     * @param orientation the device's current orientation.
     * @param transitioning true iff we are currently in a transitional state between modes.
     * @return the proper height of the player, in pixels as a float.
     */
    internal fun getPlayerHeight(context: Context, orientation: Int, transitioning: Boolean = false): Float {
        // On a television the height is 16:9 of the width, narrowed to 75% of the width in
        // landscape. For example, 1920 gives 1920 * 0.75 = 1440, then 1440 * 9 / 16 = 810.
        val videoHeight = if (ResourceUtil.isTelevision(context)) {
            val playerWidth = getLayoutWidth(context)
            // Multiplying by 1.0f makes both branches Float, so the 9 / 16 step below is not
            // integer division.
            val newHeight = if(orientation == ORIENTATION_LANDSCAPE) playerWidth * 0.75f else playerWidth * 1.0f
            newHeight * 9 / 16
        } else {
            // On other devices the height is proportional to the width. For example, 1080 gives
            // 1566, or 1188 while transitioning.
            val screenWidth = getLayoutWidth(context)
            if (transitioning) {
                screenWidth * 1.10f
            } else {
                screenWidth * 1.45f
            }
        }

        return videoHeight
    }

    /**
     * Get the layout width: the larger display side on a television in landscape, the smaller side otherwise.
     *
     * @param context the context to retrieve the resources from.
     * @return the layout width.
     */
    internal fun getLayoutWidth(context: Context) : Int {
        val configuration = context.resources.configuration
        // Televisions in landscape use the longer side. Everything else uses the shorter side, so
        // a phone gets its portrait width whatever its current rotation.
        return if (ResourceUtil.isTelevision(context) && configuration.orientation == ORIENTATION_LANDSCAPE) {
            max(getDisplayHeight(context), getDisplayWidth(context))
        } else {
            min(getDisplayHeight(context), getDisplayWidth(context))
        }
    }

    /**
     * Get the current device display metrics.
     *
     * @param context the context to retrieve the window manager from.
     * @return the current metrics.
     */
    internal fun getDisplayMetrics(context: Context) : DisplayMetrics {
        // getRealMetrics includes system bars, unlike getDisplaySize, which the width calculations
        // use.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        return DisplayMetrics().apply {
            @Suppress("DEPRECATION")
            display.getRealMetrics(this)
        }
    }

    /**
     * Get the display size including navigation bars.
     *
     * @param context the context to retrieve the window manager from.
     * @return the display size point.
     */
    internal fun getRealDisplaySize(context: Context) : Point {
        // Includes navigation and status bars, so this can be larger than getDisplaySize on the
        // same device.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        return Point().apply {
            @Suppress("DEPRECATION")
            display.getRealSize(this)
        }
    }

    /**
     * Get the display size not including navigation bars.
     *
     * @param context the context to retrieve the window manager from.
     * @return the display size point.
     */
    internal fun getDisplaySize(context: Context) : Point {
        // Excludes system bars. getLayoutWidth and getPlayerHeight are based on this size.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        return Point().apply {
            display.getSize(this)
        }

    }

    /**
     * Get the current width of the display, excluding navigation bars.
     *
     * @param context the context to retrieve the view from.
     * @return the current display width in pixels.
     */
    internal fun getDisplayWidth(context: Context) : Int = getDisplaySize(context).x

    /**
     * Get the current height of the display, excluding navigation bars.
     *
     * @param context the context to retrieve the display from.
     * @return the current display height in pixels.
     */
    private fun getDisplayHeight(context: Context) : Int = getDisplaySize(context).y
}
