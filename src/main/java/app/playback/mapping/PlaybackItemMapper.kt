/*
 * Maps a stream that may be null to a non-null MediaContent.
 */
package app.playback.mapping

import app.media2.MediaContent
import player.media.MediaStream

/** Turns what the player plays into the content the audience reports are about. */
interface PlaybackItemMapper {
    fun toPlaybackItem(mediaStream: MediaStream?): MediaContent
}
