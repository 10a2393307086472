/*
 * Only setAudioTrack requires a track; setVideoTrack and updateTracks accept null, and
 * createSelection may return none.
 */
package app.tracks

import player.media.MediaStream

/** Remembers the audio and subtitle tracks chosen for a stream, to select them again on the next one. */
interface TrackSelectorContract {
    fun createSelection(): MultiLingualTrackSet?

    fun setMediaStream(mediaStream: MediaStream)

    fun setVideoTrack(videoTrack: MultiLingualTrack?)

    fun updateTracks(audioTrack: MultiLingualTrack?, videoTrack: MultiLingualTrack?)

    fun setAudioTrack(audioTrack: MultiLingualTrack)
}
