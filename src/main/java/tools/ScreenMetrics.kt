/*
 * Computes the home banner height in pixels from the current display size, capping it by the
 * screen height in landscape.
 */
package tools

import android.content.Context
import android.content.res.Configuration
import app.media.ScreenUtils

object ScreenMetrics {

    /**
     * Height of the home banner: a 16:9 band across the screen width. In landscape the banner is
     * held to three quarters of the screen height; the player (player = true) may take it all.
     */
    fun bannerHeight(context: Context, orientation: Int, player: Boolean): Float {
        val size = ScreenUtils.getDisplaySize(context)
        val height = size.x * 9f / 16f
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) return height
        // For a 1920×1080 landscape display, 1920 × 9 / 16 = 1080, which the banner caps to 810
        // while the player keeps 1080.
        return minOf(height, if (player) size.y.toFloat() else size.y * 0.75f)
    }
}
