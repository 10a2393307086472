/*
 * Keeps one player and one lazily made TextView: attach and detach swap the player, createView
 * refreshes the panel text from the current stream, and buildShareText reads the same stream.
 */
package overlay

import android.content.Context
import android.view.View
import android.widget.TextView
import player.MediaPlayer2

/**
 * The overlay the players open over the video: a panel naming what the attached player plays, and
 * the text shared from it.
 */
class OverlayHelper {

    private var player: MediaPlayer2? = null
    private var view: TextView? = null

    /** The panel, made once and kept; null while no player with a titled stream is attached. */
    fun createView(context: Context?): View? {
        val title = player?.getMediaStream()?.mediaContent?.title ?: return null
        val panel = view ?: TextView(context).also { view = it }
        panel.text = title
        return panel
    }

    fun attach(player: MediaPlayer2) {
        this.player = player
    }

    fun detach(player: MediaPlayer2) {
        // Only the player currently attached can detach itself, so a late detach from a replaced
        // player leaves the new one in place.
        if (this.player === player) this.player = null
    }

    fun clear() {
        view?.text = null
    }

    /** The title and address of the attached player's stream, or null without one. */
    fun buildShareText(context: Context): String? {
        val stream = player?.getMediaStream() ?: return null
        // Null parts are dropped before joining; with both present, the text is the title, a line
        // break and then the uri.
        return listOfNotNull(stream.mediaContent?.title, stream.uri?.toString()).joinToString("\n")
    }
}
