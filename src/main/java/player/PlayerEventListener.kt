package player

import app.tracks.MultiLingualTrack
import app.tracks.VideoQuality
import player.media.MediaStream

/**
 * Adds playback lifecycle callbacks to the error callbacks; only onReload has no default body and
 * must be implemented.
 */
interface PlayerEventListener : ErrorListener {
  /**
   * Player is seeking to a specified playback position
   *
   */
  fun onSeeking() { /*NO-OP*/
  }

  /**
   * The repeat mode of the player changed to [mode]
   */
  fun onRepeatModeChanged(mode: Int) { /*NO-OP*/
  }

  /**
   * Add progress callback
   *
   * @param processId
   * @param totalDuration
   * @param bufferingDuration
   */
  fun onProgress(
    processId: Int,
    totalDuration: Long,
    bufferingDuration: Long
  ) { /*NO-OP*/
  }

  /**
   * Called when playback position changed
   *
   * @param positionMs
   */
  fun onPositionChanged(positionMs: Long) { /*NO-OP*/
  }

  /**
   * Called when the player reloads the media
   *
   * @param mediaInfo
   * @param mediaPlayer
   * @param reloadingType
   */
  fun onMediaReloading(
    mediaInfo: MediaInfo2,
    mediaPlayer: MediaPlayer2,
    reloadingType: MediaPlayer2.ReloadMode
  )

  /**
   *
   * Called when a new mediaInfo has arrived.
   */
  fun onMediaInfoChanged(mediaInfo: MediaInfo2) { /*NO-OP*/
  }

  /**
   * Called when player load the media
   *
   * @param mediaInfo
   * @param mediaPlayer
   */
  fun onMediaLoaded(
    mediaInfo: MediaInfo2,
    mediaPlayer: MediaPlayer2
  ) { /*NO-OP*/
  }

  /**
   * Called when player start to playback.
   */
  fun onStarted() { /*NO-OP*/
  }

  /**
   * Called when player stop to playback.
   */
  fun onStopped() { /*NO-OP*/
  }

  /**
   * Called when player complete.
   */
  fun onCompleted() { /*NO-OP*/
  }

  /**
   * Called when player prepare to play the content.
   */
  fun onPrepared() { /*NO-OP*/
  }

  /**
   * Called when player pause state changed.
   *
   * @param isPlaying if true, we start playback. false, to stop it
   */
  fun onPlayingChanged(
    isPlaying: Boolean
  ) { /*NO-OP*/
  }

  /**
   * Called when player buffering state changed.
   *
   * @param isBuffering if true, we start buffering. false, to stop it
   */
  fun onBufferingChanged(isBuffering: Boolean) { /*NO-OP*/
  }

  /**
   * Called when the video size changed.
   */
  fun onVideoSizeChanged(
    width: Int,
    height: Int,
  ) { /*NO-OP*/
  }

  /**
   * We skipped the initiated playback
   */
  fun onSkipped() { /*NO-OP*/
  }

  /**
   * Media item has reached its end AND NOT the player status [onCompleted].
   */
  fun onMediaEnded() /*NO-OP*/
  {

  }

  /**
   * Empty default body; overriding it is optional, as with the other callbacks.
   */
  fun onAdBreakStarted() {

  }

  /**
   * New url is assigned to playback link
   */
  fun onStreamUrlChanged(
    url: String,
    host: String,
    isEncrypted: Boolean
  ) { /*NO-OP*/
  }

  /**
   * Mutable description of the loaded media; the defaults mean unknown format, zero timings and
   * seekable content.
   */
  class MediaInfo2() {
    var mediaStream: MediaStream? = null

    var startPosition: Long = 0

    var duration: Long = 0

    var bitrate: Long = 0

    var videoTrack: MultiLingualTrack? = null

    var audioTrack: MultiLingualTrack? = null

    var drmInfo: VideoQuality? = null

    var drmSession: VideoQuality.PixelQuality? = null

    var format: String = "UNKNOWN"

    var title: String? = null

    var subtitle: String? = null

    var url: String? = null

    var host: String? = null

    var isEncrypted: Boolean = false

    var isSeekable: Boolean = true

    /**
     * Shallow copy: reference fields such as mediaStream and the tracks point to the same objects
     * as in the source.
     */
    constructor(mediaInfo: MediaInfo2) : this() {
      this.mediaStream = mediaInfo.mediaStream
      this.isSeekable = mediaInfo.isSeekable
      this.startPosition = mediaInfo.startPosition
      this.duration = mediaInfo.duration
      this.bitrate = mediaInfo.bitrate
      this.videoTrack = mediaInfo.videoTrack
      this.audioTrack = mediaInfo.audioTrack
      this.drmInfo = mediaInfo.drmInfo
      this.drmSession = mediaInfo.drmSession
      this.format = mediaInfo.format
      this.title = mediaInfo.title
      this.subtitle = mediaInfo.subtitle
      this.url = mediaInfo.url
      this.host = mediaInfo.host
      this.isEncrypted = mediaInfo.isEncrypted
    }

    /**
     * Always returns an empty string, so logging an instance shows none of its fields.
     */
    override fun toString() = ""
  }
}
