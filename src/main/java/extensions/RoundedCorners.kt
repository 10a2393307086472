/*
 * Rounds a view's corners by clipping the view to its outline.
 */
package extensions

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Clips the view to a rectangle with corners of the given radius, in pixels.
 */
fun View.setRoundedCorners(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        // Reads the view's size on each outline request, so the rounding follows later resizes.
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    // Without this, the outline only shapes the shadow and the content is not clipped.
    clipToOutline = true
}
