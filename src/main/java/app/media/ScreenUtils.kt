/*
 * Two pixel sizes of the display, with x as width and y as height.
 */
package app.media

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object ScreenUtils {

    /**
     * Full size of the screen, system bars included.
     */
    fun getScreenSize(context: Context): Point {
        val point = Point()
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        return point
    }

    /**
     * Size of the area the app draws in.
     */
    fun getDisplaySize(context: Context): Point {
        // Read from the context's resources, so it follows that context's configuration, such as
        // its current orientation.
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
