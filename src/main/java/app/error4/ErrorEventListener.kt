/*
 * Two callbacks: onMediaStream announces a stream, and onSessionInfo gives its offline key set id
 * and licence durations, either of which may be null.
 */
package app.error4

import player.media.MediaStream

/** Told by the DRM layer about the licence sessions of the streams it opens. */
interface ErrorEventListener {
    fun onMediaStream(mediaStream: MediaStream)

    fun onSessionInfo(mediaStream: MediaStream, offlineLicenseKeySetId: ByteArray?, licenseDurationRange: TimeRange?)
}
