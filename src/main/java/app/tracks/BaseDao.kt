/*
 * The getters for the chosen tracks return null when none is chosen, and both setters accept null.
 */
package app.tracks

/** The audio and subtitle tracks of the stream being played, and the ones chosen. */
interface BaseDao {
    fun getAudioTracks(): List<MultiLingualTrack>

    fun getTextTracks(): List<MultiLingualTrack>

    fun getSelectedAudioTrack(): MultiLingualTrack?

    fun getSelectedTextTrack(): MultiLingualTrack?

    fun setAudioTrack(track: MultiLingualTrack?)

    fun setTextTrack(track: MultiLingualTrack?)

    fun clearOverrides()
}
