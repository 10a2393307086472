package app.vod

import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.NavHostFragment
import app.playback2.ExoMediaPlayer
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.beltenia.rmcbfmplay.app.fip.player.FipPlayerFragment
import launcher.Launcher
import options.PlayerOptionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import res.R
import stubs.server.PianoStore
import stubs.server.ShadowWidevineCdm
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/**
 * A user signs in, then a video link plays an episode of the series whose episodes are clear DASH streams (16 s, audio in
 * French and English, subtitles in French for the first) in the programme player's VOD player. Each test has its class
 * (its own JVM), so each starts the app in a new process.
 */
abstract class EpisodePlayback {

    @get:Rule val backend = BackendRule()

    protected lateinit var player: ExoMediaPlayer
    protected lateinit var activity: MainActivity

    /** Signs in (first agreeing to the measurement notice when [agree], else refusing it), then opens the episode's video link. */
    protected fun playEpisode(agree: Boolean = false): FipPlayerFragment {
        Launcher.addDeviceDecoders()
        activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice(agree)
        AccountStart.signInFromProfile(activity)
        Launcher.openLink(activity, "https://www.streamingapp.example/video?contentId=sport-ligue-s1e1&universe=aggregate")
        player = (activity.application as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        assertTrue("${player.getExoPlayer()?.playerError?.cause} received: ${backend.received}", waitFor(30_000) { player.isPlaying() && player.getCurrentPosition() > 0 })
        val nav = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return nav.childFragmentManager.primaryNavigationFragment as FipPlayerFragment
    }

    protected fun selectedLanguage(type: Int) = player.getExoPlayer()!!.currentTracks.groups
        .singleOrNull { it.type == type && it.isSelected }?.getTrackFormat(0)?.language

    protected fun audioLanguage() = selectedLanguage(C.TRACK_TYPE_AUDIO)

    protected fun video(fip: FipPlayerFragment) =
        fip.childFragmentManager.fragments.first { it is VodPlayerFragment }.requireView().findViewById<PlayerView>(R.id.videoPlayer)!!

    /** Presses the control [id] as a user does: the controls hidden, a tap on the picture shows them first. */
    protected fun press(fip: FipPlayerFragment, id: Int) {
        val video = video(fip)
        val button = video.findViewById<View>(id)!!
        // (tapped again if they hide on their own meanwhile)
        assertTrue(waitFor {
            if (!button.isShown && !video.isControllerFullyVisible) video.performClick()
            button.isShown
        })
        button.performClick()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowWidevineCdm::class])
class VodPlayerFragmentTest : EpisodePlayback() {

    /** The controls' languages button opens the audio and subtitles sheet; the audio and the subtitles picked there are what plays. */
    @Test(timeout = 120000)
    fun theLanguagesButtonSwitchesTheAudioAndTheSubtitles() {
        val fip = playEpisode()
        assertTrue(player.getMediaStream()?.uri.toString(), player.getMediaStream()?.uri.toString().contains("sport-ligue-s1e1.mpd"))
        val playing = audioLanguage()
        // the local episode plays as fast as it loads, so it could end before the picks: the user pauses it first
        press(fip, R.id.controller_pause)
        press(fip, R.id.controller_action)
        val sheet = { fip.childFragmentManager.fragments.filterIsInstance<PlayerOptionsFragment>().singleOrNull()?.view }
        assertTrue(waitFor { sheet() != null })
        // no subtitles at first; the French ones picked show their cues over the picture, then the other audio plays
        val subtitles = sheet()!!.findViewById<View>(R.id.subtitles_list)!!.findViewById<RadioGroup>(R.id.option_group)!!
        assertEquals(listOf("Aucun", "Français"), (0 until subtitles.childCount).map { (subtitles.getChildAt(it) as RadioButton).text.toString() })
        assertEquals(null, selectedLanguage(C.TRACK_TYPE_TEXT))
        subtitles.getChildAt(1).performClick()
        assertTrue(waitFor { selectedLanguage(C.TRACK_TYPE_TEXT) == "fr" && player.getExoPlayer()!!.currentCues.cues.isNotEmpty() })
        assertTrue(player.getExoPlayer()!!.currentCues.cues.single().text.toString().startsWith("Sous-titre "))

        val audio = sheet()!!.findViewById<View>(R.id.audio_list)!!.findViewById<RadioGroup>(R.id.option_group)!!
        assertEquals(2, audio.childCount)
        (0 until 2).map { audio.getChildAt(it) as RadioButton }.single { !it.isChecked }.performClick()
        assertTrue("$playing", waitFor { audioLanguage() != playing })
        assertEquals(setOf("fr", "en"), setOf(playing, audioLanguage()))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowWidevineCdm::class])
class VodControlsTest : EpisodePlayback() {

    /**
     * A tap on the picture hides the app's controls (Media3's controller, which the player shows and hides, draws none)
     * and the next one shows them again; the next-episode card shows only in their place.
     */
    @Test(timeout = 120000)
    fun aTapOnThePictureShowsOneSetOfControls() {
        val fip = playEpisode()
        val video = video(fip)
        val play = video.findViewById<View>(R.id.controller_play)!!
        val card = fip.requireView().findViewById<View>(R.id.next_content_view)!!
        // the local episode plays as fast as it loads, and each change of its loading shows the controls: the user pauses it
        press(fip, R.id.controller_pause)
        assertTrue(waitFor { video.isControllerFullyVisible && player.getExoPlayer()!!.playbackState == androidx.media3.common.Player.STATE_READY })
        video.performClick()
        assertTrue(waitFor { !play.isShown && card.isShown })
        video.performClick()
        assertTrue(waitFor { video.isControllerFullyVisible && play.isShown && !card.isShown })
        assertEquals(emptyList<View>(), video.findViewById<View>(R.id.exo_controller)!!.touchables)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowWidevineCdm::class])
class VodMeasurementTest : EpisodePlayback() {

    /**
     * Measurement agreed to, the replay played to its end sends Piano's media events to its collection server and
     * its audience hits to eStat's (the local backend), its start naming the episode's store (RMC Replay); a bonus
     * opened next has eStat hits and Piano media events of its own only.
     */
    @Test(timeout = 150000)
    fun theReplaysMeasurementReachesItsCollectors() {
        playEpisode(agree = true)
        val piano = PianoStore.of(backend.server).events
        assertTrue("$piano", waitFor { synchronized(piano) { piano.any { it["name"].asString == "av.start" &&
            it["data"].asJsonObject["av_content"].asString == "ligue-des-champions-le-magazine-s1-e1" &&
            it["data"].asJsonObject["av_channel"]?.asString == "rmc-replay" } } })
        val hits = { synchronized(backend.received) { backend.received.filter { it.startsWith("GET /estat/") }.map { Uri.parse(it.removePrefix("GET ")) } } }
        assertTrue("${backend.received}", waitFor(20_000) { hits().any { it.getQueryParameter("msCid") == "sport-ligue-s1e1" } })

        assertTrue(waitFor(30_000) { !player.isPlaying() && player.getCurrentPosition() >= player.getDuration() })
        val replayHits = hits().size
        Launcher.openLink(activity, "https://www.streamingapp.example/bonus?contentId=bonus-2")
        assertTrue(waitFor(30_000) { player.getMediaStream()?.uri.toString().contains("bonus-2") && player.isPlaying() })
        assertTrue(waitFor(40_000) { !player.isPlaying() })
        // the replay's own stop hit (cmsPS 12) leaves from eStat's thread, and may come in after the replay's end
        val bonusHits = hits().drop(replayHits).filterNot { it.getQueryParameter("msCid") == "sport-ligue-s1e1" && it.getQueryParameter("cmsPS") == "12" }
        assertTrue("$bonusHits", bonusHits.isNotEmpty() && bonusHits.all { it.getQueryParameter("msCid") == "bonus-2" })
        // and Piano's media events from its own start on, under its own content
        val bonusAv = { synchronized(piano) { piano.filter { it["name"].asString.startsWith("av.") }.dropWhile { it["data"].asJsonObject["av_content"]?.asString != "entretien-avec-lequipe" } } }
        assertTrue("$piano", waitFor { bonusAv().any { it["name"].asString == "av.start" } })
        assertTrue("${bonusAv()}", bonusAv().all { it["data"].asJsonObject["av_content"]?.asString == "entretien-avec-lequipe" })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowWidevineCdm::class])
class VodNextEpisodeTest : EpisodePlayback() {

    /**
     * In its last 15 s the episode shows the next-episode countdown, whose card plays the season's next episode (tapped
     * as soon as it shows, before the countdown's own end would play it).
     */
    @Test(timeout = 120000)
    fun theCountdownLeadsToTheNextEpisode() {
        val fip = playEpisode()
        val countdown = fip.requireView().findViewById<View>(R.id.next_content_group)!!
        val card = fip.requireView().findViewById<View>(R.id.next_content_view)!!
        // the card comes for the next episode behind the controls, which each change of the local episode's loading shows
        assertTrue(waitFor(30_000) { card.findViewById<TextView>(R.id.card_subtitle)!!.text.toString() == "Ligue des champions : le magazine - S1 E2" })
        assertTrue(player.getDuration() - player.getCurrentPosition() <= 15_000)
        // the user pauses it, then taps the controls away
        press(fip, R.id.controller_pause)
        val video = video(fip)
        assertTrue(waitFor { video.isControllerFullyVisible && player.getExoPlayer()!!.playbackState == androidx.media3.common.Player.STATE_READY })
        video.performClick()
        assertTrue(waitFor { countdown.visibility == View.VISIBLE })
        // the countdown's own end would play the next episode too, at least 14 s less its bar's elapsed time after the tap
        val left = 14_000 - card.findViewById<ProgressBar>(R.id.card_progress)!!.progress
        val tapped = SystemClock.uptimeMillis()
        card.findViewById<View>(R.id.card_image)!!.performClick()
        assertTrue("received: ${backend.received}", waitFor(30_000) {
            player.getMediaStream()?.uri.toString().contains("sport-ligue-s1e2.mpd") && player.isPlaying() })
        assertTrue("$left", SystemClock.uptimeMillis() - tapped < left)
        assertTrue(countdown.visibility != View.VISIBLE)
        assertTrue(backend.received.any { it.startsWith("GET /api/mobile/v4/content/sport-ligue-s1e2/options") })
    }
}
