/*
 * Remembers one audio and one video track, stripped of their index and group position, and offers
 * them as a preselection only for VOD and replay streams. setMediaStream must run first, because
 * isVodOrReplay starts false and createSelection returns null until then. updateTracks fills only
 * empty slots, so the first track stored in each slot is kept.
 */
package app.player.tracks

import app.tracks.MultiLingualTrack
import app.tracks.MultiLingualTrackSet
import app.tracks.TrackSelectorContract
import org.slf4j.LoggerFactory
import player.media.MediaStream

class TrackSelector : TrackSelectorContract {
    private var mediaStream: MediaStream? = null
    private var audioTrack: MultiLingualTrack? = null
    private var videoTrack: MultiLingualTrack? = null
    private var isVodOrReplay: Boolean = false

    // Tracks are only preselected for VOD and replay streams.
    override fun createSelection(): MultiLingualTrackSet? =
        if (isVodOrReplay && (audioTrack != null || videoTrack != null)) {
            // The stored video track is passed on as the set's subtitleTrack.
            MultiLingualTrackSet(audioTrack = audioTrack, subtitleTrack = videoTrack)
        } else {
            null
        }

    override fun setMediaStream(mediaStream: MediaStream) {
        this.mediaStream = mediaStream
        isVodOrReplay = (mediaStream.streamType == MediaStream.StreamType.REPLAY ||
                mediaStream.streamType == MediaStream.StreamType.VOD)
    }

    override fun setVideoTrack(videoTrack: MultiLingualTrack?) {
        // Passing null clears the stored track; otherwise the copy has index -1 and groupIndex
        // null, so it carries no position in a particular stream.
        this.videoTrack = videoTrack?.copy(index = -1, groupIndex = null)
    }

    override fun updateTracks(audioTrack: MultiLingualTrack?, videoTrack: MultiLingualTrack?) {
        // A null audio argument is ignored, and a held audio track is never replaced here.
        audioTrack?.let { updatedAudioTrack ->
            if (this.audioTrack == null) {
                setAudioTrack(updatedAudioTrack)
            }
        }
        // Video is written only when the slot is empty, so a null argument while empty leaves it
        // null.
        if (this.videoTrack == null) {
            setVideoTrack(videoTrack)
        }
    }

    override fun setAudioTrack(audioTrack: MultiLingualTrack) {
        this.audioTrack = audioTrack.copy(index = -1, groupIndex =  null)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(TrackSelector::class.java)
    }
}
