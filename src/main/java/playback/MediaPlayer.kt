/*
 * The ExoPlayer is built on first access and reused afterwards.
 */
package playback

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer

/** The player the container hands out: an ExoPlayer. */
class MediaPlayer(context: Context) {
    val exoPlayer: ExoPlayer by lazy { ExoPlayer.Builder(context).build() }
}
