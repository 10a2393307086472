/*
 * Callbacks from the highlight header; callers of onContentScrolled may omit fast, which then
 * defaults to false.
 */
package app.highlight

import app.catalog.Content

/** Told when the highlight header moves from one content to the next and when its focused item changes. */
interface HighlightScrollListener {
    fun onFocusChanged()

    /** [weight] is how far the move has gone (0 to 1), [direction] its sign, [fast] true for a fling or a touch. */
    fun onContentScrolled(oldContent: Content, newContent: Content, weight: Float, direction: Int, fast: Boolean = false)
}
