/*
 * Holds the current page title and pushes it to the bar callback; messages are passed on to the
 * events page state.
 */
package media

import logging.LoggerFactory

/** The title of the page on screen, as the screens set it when they open, shown in the bar (MainActivity's). */
object PageState {
    private val logger = LoggerFactory.getLogger(PageState::class.java)

    /**
     * Can be read anywhere; only setTitle changes it.
     */
    var title: String? = null
        private set

    /** Shows a title in the bar: MainActivity sets it when it builds its toolbar. */
    var bar: ((String) -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
        // A title set before the bar callback is registered is stored but not shown until the next
        // setTitle.
        bar?.invoke(title)
        logger.debug("page {}", title)
    }

    /** A message the page showed, with the value it was about (a chosen quality, ...). */
    fun showMessage(message: String, value: String) {
        // events.PageState listeners receive the message as the action and the value as the
        // status.
        events.PageState.send(message, value)
    }
}
