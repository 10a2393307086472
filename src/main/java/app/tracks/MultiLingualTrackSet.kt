/*
 * Pairs the audio and subtitle track choices, and either may be absent.
 */
package app.tracks

data class MultiLingualTrackSet(
    val audioTrack: MultiLingualTrack?,
    val subtitleTrack: MultiLingualTrack?
)
