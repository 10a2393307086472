/*
 * Identifies played content; isSameAs decides whether two items are the same content.
 */
package player.media

/** The content a [MediaStream] plays. */
interface MediaItem {
    val id: String
    val title: String

    fun isSameAs(another: MediaItem): Boolean
}
