package options

import android.os.Looper
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.detail.TrackItem
import app.tracks.MultiLingualTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.PlayerTracksListener
import res.R

/** The player's audio and subtitles sheet: it lists the stream's tracks and hands the pick to the player screen. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PlayerOptionsFragmentTest {

    /** Plays the player screen's part (FipPlayerFragment lists the tracks and applies the pick). */
    class TracksHost : Fragment(), PlayerTracksListener {
        val french = TrackItem.PlayerMultiLingualTrack(MultiLingualTrack("FRE", "Français"))
        val english = TrackItem.PlayerMultiLingualTrack(MultiLingualTrack("ENG", "Anglais"))
        var audio: TrackItem? = french
        var subtitle: TrackItem? = english
        override fun getAudioTracks() = listOf(french, english)
        override fun getSelectedAudioTrack() = audio
        override fun onAudioTrackSelected(track: TrackItem?) { audio = track }
        override fun getSubtitles() = listOf(french, english)
        override fun getSelectedSubtitle() = subtitle
        override fun onSubtitleSelected(track: TrackItem?) { subtitle = track }
    }

    private fun RadioGroup.labels() = (0 until childCount).map { (getChildAt(it) as RadioButton).text.toString() }

    @Test
    fun tracksAreListedAndThePickReachesThePlayerScreen() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_RmcBfmPlay_Main)
        val activity = controller.setup().get()
        val host = TracksHost()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()

        val sheet = PlayerOptionsFragment()
        sheet.show(host.childFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()

        val root = sheet.requireView()
        val audio = root.findViewById<android.view.View>(R.id.audio_list)!!.findViewById<RadioGroup>(R.id.option_group)!!
        val subtitles = root.findViewById<android.view.View>(R.id.subtitles_list)!!.findViewById<RadioGroup>(R.id.option_group)!!
        assertEquals(listOf("Français", "Anglais"), audio.labels())
        // the leading option turns subtitles off
        assertEquals(listOf("Aucun", "Français", "Anglais"), subtitles.labels())
        assertEquals(true, (audio.getChildAt(0) as RadioButton).isChecked)

        (audio.getChildAt(1) as RadioButton).performClick()
        (subtitles.getChildAt(0) as RadioButton).performClick()

        assertEquals(host.english, host.audio)
        assertNull(host.subtitle)
    }
}
