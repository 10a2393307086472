/*
 * Makes a view visible at a z one below another view.
 */
package views

import android.view.View

/** Keeps this view shown but drawn under [other], which then covers it. */
fun View.hideBehind(other: View?) {
    visibility = View.VISIBLE
    if (other != null) z = other.z - 1f
}
