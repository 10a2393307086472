/*
 * Sets how a player error is handled, by how much it affects playback.
 */
package player.media

/** How serious a [PlayerError] is: FATAL ends playback, NON_FATAL and STAT are only reported. */
enum class Criticality {
    FATAL,
    NON_FATAL,
    STAT
}
