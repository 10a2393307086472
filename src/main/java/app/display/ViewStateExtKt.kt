/*
 * Only disables the view; setting isEnabled to true enables it again.
 */
package app.display

import android.view.View

fun View.disable() {
    isEnabled = false
}
