/*
 * Holds a position in a given TimeUnit; getPosition converts it with TimeUnit.convert, which
 * truncates, so 90_500 ms gives 90 seconds.
 */
package player

import java.util.concurrent.TimeUnit

/** A playback position within a stream; LINEAR for live streams, NON_LINEAR for VOD and replay. */
class MediaPosition(
    val start: Long,
    val position: Long,
    val unit: TimeUnit,
    val type: MediaPositionType
) {
    enum class MediaPositionType {
        LINEAR,
        NON_LINEAR
    }

    /** The position converted to [targetUnit]. */
    fun getPosition(targetUnit: TimeUnit): Long = targetUnit.convert(position, unit)
}
