/*
 * Lets error handling tell DRM failures from source failures.
 */
package player.media

/** Where a [PlayerError] came from. */
enum class ErrorLocation {
    DRM,
    SOURCE,
    UNKNOWN
}
