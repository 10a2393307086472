/*
 * Implemented by the screen that is the parent of PlayerOptionsFragment; the getters fill the
 * sheet's lists and the selection callbacks apply the viewer's choice.
 */
package player

import app.detail.TrackItem

/** The audio and subtitle tracks the player settings list, and the viewer's choice among them. */
interface PlayerTracksListener {
    fun getAudioTracks(): List<TrackItem>

    fun getSelectedAudioTrack(): TrackItem?

    fun onAudioTrackSelected(track: TrackItem?)

    fun getSubtitles(): List<TrackItem>

    fun getSelectedSubtitle(): TrackItem?

    /** A null track turns the subtitles off. */
    fun onSubtitleSelected(track: TrackItem?)
}
