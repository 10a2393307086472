/*
 * A null side keeps its current padding, e.g. applyPadding(top = 8) changes only the top padding.
 */
package extensions

import android.view.View

/** Sets the given paddings and keeps the others. */
fun View.applyPadding(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    setPadding(left ?: paddingLeft, top ?: paddingTop, right ?: paddingRight, bottom ?: paddingBottom)
}
