/*
 * Each entry keeps its segment private and exposes it only through urlSegment, e.g. FIP_PLAYER
 * gives "video".
 */
package app.catalog2

/** The screen a content is shown on, as shared and measured; its web address starts with [urlSegment]. */
enum class PlayerScreen(private val segment: String) {
    FIP_DETAILS("info-programme"),
    FIP_PLAYER("video"),
    FIP_PLAYER_BONUS("bonus");

    /** First path segment of the web link that opens this screen (read back by the web link parser). */
    fun urlSegment(): String = segment
}
