/*
 * Visibility and margin helpers for views; the plain functions forward to the matching view
 * extensions.
 */
package app.display

import android.view.View
import android.widget.LinearLayout

/** The view-holder forms of the visibility extensions: gone(view), hide(view), show(view). */
fun gone(view: View) = view.setGone()

fun hide(view: View) = view.setInvisible()

fun show(view: View) = view.show()

/** An info line with items: shown with its separators. */
fun LinearLayout.prepareLayoutDivider() {
    show()
}

/** An info line with no item to separate: hidden. */
fun LinearLayout.hideLayoutDivider() {
    setGone()
}

/** Same margin on every side, in dp. */
fun View.setMarginDp(dp: Float) {
    // Density scaling, then truncation: 1.5 dp at density 1.5 is 2.25, so 2 px on every side.
    val px = (dp * resources.displayMetrics.density).toInt()
    setMargins(px, px, px, px)
}
