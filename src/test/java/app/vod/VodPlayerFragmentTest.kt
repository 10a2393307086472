package app.vod

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.media3.common.C
import androidx.navigation.fragment.NavHostFragment
import app.playback2.ExoMediaPlayer
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.fip.player.FipPlayerFragment
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import options.PlayerOptionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import res.R
import stubs.server.ShadowWidevineCdm
import testing.BackendRule
import testing.waitFor

/**
 * A signed-in user's video link plays an episode of the series whose episodes are clear DASH streams (16 s, audio in
 * French and English) in the programme player's VOD player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowWidevineCdm::class])
class VodPlayerFragmentTest {

    @get:Rule val backend = BackendRule()

    private lateinit var player: ExoMediaPlayer

    private fun playEpisode(): FipPlayerFragment {
        Launcher.addDeviceDecoders()
        val container = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent
        runBlocking { container.remoteRepository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") }
        val activity = Launcher.start(
            Launcher.launchIntent("https://www.streamingapp.example/video?contentId=sport-ligue-s1e1&universe=provider")) as MainActivity
        player = container.getExoMediaPlayer()
        assertTrue("received: ${backend.received}", waitFor(30_000) { player.isPlaying() && player.getCurrentPosition() > 0 })
        val nav = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return nav.childFragmentManager.primaryNavigationFragment as FipPlayerFragment
    }

    private fun audioLanguage() = player.getExoPlayer()!!.currentTracks.groups
        .single { it.type == C.TRACK_TYPE_AUDIO && it.isSelected }.getTrackFormat(0).language

    /** The controls' languages button opens the audio and subtitles sheet; the audio picked there is what plays. */
    @Test(timeout = 120000)
    fun theLanguagesButtonSwitchesTheAudio() {
        val fip = playEpisode()
        assertTrue(player.getMediaStream()?.uri.toString(), player.getMediaStream()?.uri.toString().contains("sport-ligue-s1e1.mpd"))
        val playing = audioLanguage()
        fip.childFragmentManager.fragments.first { it is VodPlayerFragment }.requireView().findViewById<View>(R.id.controller_action)!!.performClick()
        val sheet = { fip.childFragmentManager.fragments.filterIsInstance<PlayerOptionsFragment>().singleOrNull()?.view }
        assertTrue(waitFor { sheet() != null })
        val audio = sheet()!!.findViewById<View>(R.id.audio_list)!!.findViewById<RadioGroup>(R.id.option_group)!!
        assertEquals(2, audio.childCount)
        (0 until 2).map { audio.getChildAt(it) as RadioButton }.single { !it.isChecked }.performClick()
        assertTrue("$playing", waitFor { audioLanguage() != playing })
        assertEquals(setOf("fr", "en"), setOf(playing, audioLanguage()))
    }

    /**
     * In its last 15 s the episode shows the next-episode countdown, whose card plays the season's next episode. (The
     * countdown runs 15 s from then, so the episode's end, which hides it, comes first: the card is the way on.)
     */
    @Test(timeout = 120000)
    fun theCountdownLeadsToTheNextEpisode() {
        val fip = playEpisode()
        val countdown = fip.requireView().findViewById<View>(R.id.next_content_group)!!
        assertTrue(waitFor(30_000) { countdown.visibility == View.VISIBLE })
        assertTrue(player.getDuration() - player.getCurrentPosition() <= 15_000)
        fip.requireView().findViewById<View>(R.id.next_content_view)!!.findViewById<View>(R.id.card_image)!!.performClick()
        assertTrue("received: ${backend.received}", waitFor(30_000) {
            player.getMediaStream()?.uri.toString().contains("sport-ligue-s1e2.mpd") && player.isPlaying() })
        assertTrue(countdown.visibility != View.VISIBLE)
        assertTrue(backend.received.any { it.startsWith("GET /api/mobile/v4/content/sport-ligue-s1e2/options") })
    }
}
