/*
 * Three extensions make a view start below the status bar, adding its height to a top margin, to a
 * top margin plus the toolbar height, or to a top padding plus the toolbar height. Each registers
 * a window-insets listener, so the offset is recomputed every time insets are dispatched, and it
 * replaces any listener set earlier on the same view. Example: a 24px status bar and a 56px
 * toolbar give 80.
 */
package app.extensions

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import app.res.ColorResIds
import app.display.setMargins as setMarginY

import app.utils.DimensionHelper

fun View.initMarginTopWithStatusBarAndToolbarHeight() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
        val inset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        setMarginY(top = inset.top + DimensionHelper.getDimensionAttr(context, ColorResIds.toolbarHeight))
        // Returning CONSUMED stops these insets from reaching child views.
        WindowInsetsCompat.CONSUMED
    }
}

fun View.initMarginTopWithStatusBarHeight() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
        val inset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        setMarginY(top = inset.top)
        WindowInsetsCompat.CONSUMED
    }
}

fun View.initPaddingTopWithStatusBarAndToolbarHeight() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
        val inset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        // Left, right and bottom padding are kept; the old top padding is overwritten, not added
        // to.
        setPadding(paddingLeft, inset.top + DimensionHelper.getDimensionAttr(context, ColorResIds.toolbarHeight), paddingRight, paddingBottom)
        WindowInsetsCompat.CONSUMED
    }
}
