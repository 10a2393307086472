/*
 * Takes the shared ExoMediaPlayer from the application's component and plays a short WAV tone
 * served by the test backend. A PlayerEventListener records reload notices and a PlayerListener
 * records playback states. The test waits for READY, then checks the state order, the stream kept,
 * the reload mode, the duration, the playing flag and the raw audio track. The player is released
 * after every test so no playback outlives it.
 */
package app.playback2

import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.MediaPlayer2
import player.PlayerEventListener
import player.media.MediaStream
import launcher.Launcher
import testing.BackendRule
import testing.waitFor

/** The container's shared player prepares a clear stream the local backend serves, and tells its listeners and trackers. */
@RunWith(RobolectricTestRunner::class)
class ExoMediaPlayerTest {

    private val states = mutableListOf<MediaPlayer2.PlaybackState>()
    private val reloads = mutableListOf<Pair<MediaStream?, MediaPlayer2.ReloadMode>>()
    @get:Rule val backend = BackendRule()
    private lateinit var player: ExoMediaPlayer

    @Before
    fun setUp() {
        // Decoders are added before the player is taken from the component.
        Launcher.addDeviceDecoders()
        player = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent.getExoMediaPlayer()
        player.addListener(object : PlayerEventListener {
            override fun onMediaReloading(mediaInfo: PlayerEventListener.MediaInfo2, mediaPlayer: MediaPlayer2, reloadingType: MediaPlayer2.ReloadMode) {
                reloads += mediaInfo.mediaStream to reloadingType
            }
        })
        player.addListener(object : MediaPlayer2.PlayerListener {
            override fun onError(errorCategory: MediaPlayer2.ErrorCategory, exception: Exception) {}
            override fun onVideoSize(width: Int, height: Int, ratio: Float) {}
            override fun onPlaybackStateChanged(state: MediaPlayer2.PlaybackState) { states += state }
        })
    }

    @After
    fun tearDown() {
        player.release()
    }

    @Test
    fun clearStreamFromTheBackendReachesReadyWithItsAudioTrack() {
        // s=2 goes with the 2000 ms duration asserted below.
        val stream = MediaStream.newBuilder().setUri("${backend.baseUrl}media/tone.wav?s=2")
            .setStreamType(MediaStream.StreamType.VOD).build()

        player.playMediaStream(stream, false, false, true, 0L)
        waitFor { MediaPlayer2.PlaybackState.READY in states }

        // On failure, the message shows the player error and every request the backend received.
        assertEquals("error: ${player.getExoPlayer()?.playerError}, received: ${backend.received}",
            listOf(MediaPlayer2.PlaybackState.BUFFERING, MediaPlayer2.PlaybackState.READY), states.take(2))
        // assertSame: the player keeps the very MediaStream it was given.
        assertSame(stream, player.getMediaStream())
        // Trackers hear of the stream as a fresh load (the first call, when they were added, had none yet).
        assertEquals(stream to MediaPlayer2.ReloadMode.NONE, reloads.last())
        assertEquals(2000L, player.getDuration())
        assertTrue(player.isPlaying())
        val audio = player.getExoPlayer()!!.currentTracks.groups.single { it.type == C.TRACK_TYPE_AUDIO }
        // WAV carries uncompressed PCM, so the audio track's sample type is AUDIO_RAW.
        assertEquals(MimeTypes.AUDIO_RAW, audio.getTrackFormat(0).sampleMimeType)
        assertTrue(backend.received.any { it.startsWith("GET /media/tone.wav") })
    }
}
