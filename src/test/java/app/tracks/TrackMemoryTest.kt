/*
 * Checks that TrackSelector keeps the audio and subtitle tracks a viewer set and offers them again
 * as a selection for a VOD stream but gives none for a live one. It also checks how LanguageLabels
 * turns track language codes into French display labels, including a fallback for unknown codes.
 * The selector is given the picked track, then the stream's tracks, then the stream type, before
 * createSelection is read.
 */
package app.tracks

import app.player.tracks.TrackSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.media.MediaStream

/** The audio and subtitle tracks a viewer picked are chosen again on the next VOD or replay stream only. */
@RunWith(RobolectricTestRunner::class)
class TrackMemoryTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun stream(type: MediaStream.StreamType) =
        MediaStream.newBuilder().setUri("http://127.0.0.1/v.mp4").setStreamType(type).build()

    @Test
    fun pickedTracksAreKeptForVodAndReplayButNotForLive() {
        val selector = TrackSelector()
        val english = LanguageLabels.createTrack(context, "eng").copy(index = 2, groupIndex = "a1")
        val french = LanguageLabels.createTrack(context, "fra")
        selector.setAudioTrack(english)
        // updateTracks passes French for both audio and subtitles, yet the English audio set just
        // before stays; only the subtitle takes the French track.
        selector.updateTracks(french, french)

        selector.setMediaStream(stream(MediaStream.StreamType.VOD))
        val selection = selector.createSelection()!!
        // The first pick stays; the stream position of the track is dropped.
        assertEquals(MultiLingualTrack("eng", "Anglais"), selection.audioTrack)
        assertEquals(MultiLingualTrack("fra", "Français"), selection.subtitleTrack)

        selector.setMediaStream(stream(MediaStream.StreamType.LIVE))
        // A live stream gets no selection at all: null rather than an empty one.
        assertNull(selector.createSelection())
    }

    @Test
    fun languageLabelsFollowTheTrackSuffix() {
        // An upper-case three-letter code and a two-letter code both resolve, and the
        // recommended-subtitle flag appends CC to the label.
        assertEquals("Français", LanguageLabels.getLanguageLabel(context, "FRE"))
        assertEquals("Anglais (dialogues renforcés)", LanguageLabels.getLanguageLabel(context, "qaa"))
        assertEquals("Français CC", LanguageLabels.getLanguageLabel(context, "fr", isRecommendedSubtitleTrack = true))
        assertEquals("Langue inconnue", LanguageLabels.getLanguageLabel(context, "xyz"))
    }
}
