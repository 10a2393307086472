/*
 * Object wrapper that forwards text and icon items to the package's top-level view helpers.
 */
package app.media

import android.widget.LinearLayout

/** The info line's entry (duration, badges, ...): hands each item on to this package's view utilities, which add it and a spacer. */
object InfoItems {
    /**
     * Fully qualified because an unqualified addText here would resolve to this member and call
     * itself.
     */
    fun addText(layout: LinearLayout, text: String) = app.media.addText(layout, text)

    fun addIcon(layout: LinearLayout, drawableRes: Int) = app.media.addIcon(layout, drawableRes)
}
