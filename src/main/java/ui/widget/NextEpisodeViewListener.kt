/*
 * Two-method callback that the next-episode card invokes from its buttons.
 */
package ui.widget

/** Taps on the next-episode card: play the next content now, or dismiss the card. */
interface NextEpisodeViewListener {
    fun onNext()

    fun onClose()
}
