/*
 * Returns a builder, so callers can add settings before build; the tag holds the MediaStream
 * itself.
 */
package mediaitem

import androidx.media3.common.MediaItem
import player.media.MediaStream

/** Media3 items for the app's streams; the stream rides along as the tag, where the source factory looks for it. */
object MediaItemBuilders {
    fun fromStream(stream: MediaStream): MediaItem.Builder =
        MediaItem.Builder()
            .setUri(stream.uri)
            .setTag(stream)
}
