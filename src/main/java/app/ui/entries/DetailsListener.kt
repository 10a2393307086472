/*
 * One method, given the link's address as text.
 */
package app.ui.entries

/**
 * Told when the link button of a help answer is pressed.
 */
interface DetailsListener {
    fun openUrl(url: String)
}
