/*
 * Checks that a bonus deep link opens FipPlayerFragment with a BonusPlayerFragment inside it,
 * playing the bonus's clear stream on the app's shared player. playBonus launches the link against
 * a LocalBackend and waits until the player's position moves. The second test first registers a
 * shadow H.264 decoder so the video tracks can be selected. It then opens the settings sheet,
 * reads the quality labels and picks 240p. Finally it checks both the track override and the
 * format actually being played.
 */
package com.beltenia.rmcbfmplay.app.player.fip

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.playback2.ExoMediaPlayer
import com.beltenia.rmcbfmplay.app.fip.player.FipPlayerFragment
import androidx.navigation.fragment.NavHostFragment
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import launcher.Launcher
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import com.beltenia.rmcbfmplay.app.player.settings.PlayerSettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import testing.answerTheNotice
import testing.waitFor
import res.R
import stubs.server.LocalBackend

/** A bonus link opens the programme player, whose bonus player plays the bonus's clear stream on the shared player. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BonusPlayerFragmentTest {

    /**
     * Started when the test instance is created; JUnit makes a new instance per test, so each test
     * has its own server, closed after the test.
     */
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    /** Opens the bonus link and waits until the shared player has played some of it; returns the programme player screen. */
    private fun playBonus(id: String = "bonus-1"): FipPlayerFragment {
        Launcher.addDeviceDecoders()
        // The contentId query parameter selects the bonus that the deep link opens.
        val activity = Launcher.start(Launcher.launchIntent("https://www.streamingapp.example/bonus?contentId=$id")) as MainActivity
        answerTheNotice()
        // Fills the lateinit `player` field, so it must not be read before playBonus has run.
        player = (activity.application as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        // (the local 2 s bonus may play to its end between two steps: its position, not its playing, tells it has played)
        assertTrue("received: ${backend.received}", waitFor(20_000) { player.getCurrentPosition() > 0 })
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        // The cast throws if the nav host's primary fragment is not FipPlayerFragment.
        return nav.childFragmentManager.primaryNavigationFragment as FipPlayerFragment
    }

    private lateinit var player: ExoMediaPlayer

    @Test(timeout = 120000)
    fun aBonusLinkPlaysTheBonusStream() {
        val fip = playBonus()
        assertTrue(fip.childFragmentManager.fragments.toString(), fip.childFragmentManager.fragments.any { it is BonusPlayerFragment })
        // The stream URI must be the backend's media path for bonus-1, including its "s=2" query.
        assertEquals("received: ${backend.received}", "${backend.baseUrl}media/bonus-1.mp4?s=2", player.getMediaStream()?.uri.toString())
        // Duration is in milliseconds: the 2 s local bonus gives 2000.
        assertEquals(2000L, player.getDuration())
        assertEquals("Les coulisses du tournage", (fip.requireActivity() as MainActivity).supportActionBar?.title)
    }

    /** The quality sheet lists the video qualities of the played stream; choosing one pins the player's video to it. */
    @Test(timeout = 120000)
    fun theQualitySheetSetsTheChosenQuality() {
        // A device H.264 decoder (Baseline up to level 3.1) beside the audio ones, passing samples through.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.google.h264.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, MimeTypes.VIDEO_H264) })
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileBaseline; level = CodecProfileLevel.AVCLevel31 }))
                .build()).build())
        // Registers the decoder's behaviour with 64 KiB input and output buffers. Each sample's
        // bytes are copied straight to the output, so no real decoding takes place.
        ShadowMediaCodec.addDecoder("OMX.google.h264.decoder", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
        val fip = playBonus("bonus-2")
        // Opens the settings sheet from the programme player's menu.
        fip.onMenuClick()
        // singleOrNull gives null when no settings fragment or more than one is attached, and the
        // wait below then keeps polling.
        fun options() = fip.childFragmentManager.fragments.filterIsInstance<PlayerSettingsFragment>().singleOrNull()?.view
            ?.findViewById<View>(R.id.quality_list)?.findViewById<RadioGroup>(R.id.option_group)
        assertTrue(waitFor { (options()?.childCount ?: 0) > 0 })
        val group = options()!!
        val labels = (0 until group.childCount).map { (group.getChildAt(it) as RadioButton).text.toString() }
        // Only the text before the first space is compared, so "240p" plus any bitrate suffix
        // still matches. The expected order is lowest quality first, with "Auto" last.
        assertEquals(labels.toString(), listOf("144p", "240p", "Auto"), labels.map { it.substringBefore(" ") })

        // The higher quality is chosen: the player keeps to it (on its own it starts low and may move up).
        val exo = player.getExoPlayer()!!
        (group.getChildAt(labels.indexOfFirst { it.startsWith("240p") }) as RadioButton).performClick()
        // `single` fails unless the current tracks hold exactly one video group.
        val video = exo.currentTracks.groups.single { it.type == C.TRACK_TYPE_VIDEO }.mediaTrackGroup
        // The override is keyed by the video track group and must list only the index of the
        // format whose height is 240.
        assertEquals(listOf((0 until video.length).single { video.getFormat(it).height == 240 }),
            exo.trackSelectionParameters.overrides[video]?.trackIndices)
        // Waits until the rendered video format itself is 240 high, not just the selection
        // parameters.
        assertTrue("${exo.videoFormat}", waitFor { exo.videoFormat?.height == 240 })
    }
}
