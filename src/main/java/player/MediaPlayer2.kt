/*
 * Declares the contract of a media player: loading a MediaStream, querying position, duration and
 * play state, releasing it, and registering PlayerEventListener observers. The nested
 * PlayerListener, together with enums for error categories, reload modes and playback states,
 * describes a separate callback set. In it, the ad-break and buffering callbacks default to doing
 * nothing, while the error, video-size and state callbacks must be implemented.
 */
package player

import androidx.media3.common.C
import java.util.EventListener
import player.media.MediaStream

interface MediaPlayer2 {
  interface PlayerListener : EventListener {
    fun onError(errorCategory: ErrorCategory, exception: Exception)

    fun onVideoSize(width: Int, height: Int, ratio: Float)

    fun onPlaybackStateChanged(state: PlaybackState)

    fun onAdBreaksLoaded(adBreaks: List<AdBreak>) { /*NO-OP*/
    }

    fun onBuffering(isBuffering: Boolean, positionMs: Long, bufferedMs: Long) { /*NO-OP*/
    }
  }

  enum class ErrorCategory {
    PLAYER,
    DRM,
    LOAD,
    VPN,
    COUNTRY,
    NETWORK,
    TOKEN_EXPIRED,
    HDCP_CAPABILITIES,
    DEVICE_NOT_AUTHORIZED,
    MAX_DEVICES,
  }

  enum class ReloadMode {
    NONE,
    RELOAD_WITH_ERROR_COUNTER_RESET,
    RELOAD_WITHOUT_ERROR_COUNTER_RESET
  }

  enum class PlaybackState {
    READY,
    BUFFERING,
    ENDED,
    IDLE
  }

  /**
   * The defaults are no forced reload, playing from the start, and C.TIME_UNSET, media3's marker
   * for a time that is not set.
   */
  fun playMediaStream(
    mediaStream: MediaStream,
    autoPlay: Boolean,
    forceReload: Boolean = false,
    playFromStart: Boolean = true,
    startPositionMs: Long = C.TIME_UNSET
  )

  fun isPrepared(): Boolean

  fun release()
  fun addListener(listener: PlayerEventListener)

  fun removeListener(listener: PlayerEventListener)

  fun getCurrentPosition(): Long

  fun isPlaying(): Boolean

  fun getMediaStream(): MediaStream?

  fun getDuration(): Long
}
