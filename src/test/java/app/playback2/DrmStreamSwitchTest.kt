/*
 * Exercises DrmFactory.applyLiveRestartRange through an ErrorTracker shared with the factory. At
 * the reset level a Widevine DASH stream keeps its URI; after escalateMedium its Widevine path
 * segment becomes a PlayReady one and its protection changes; after a reset the PlayReady stream
 * maps back to the variant it came from, with any query kept. The third test acquires a session
 * under a shadowed Widevine CDM and counts the acquisition callbacks its listener receives.
 */
package app.playback2

import android.os.Handler
import android.os.Looper
import app.error4.ErrorEventListener
import app.media3.DrmConfig
import app.media3.DrmFactory
import app.playback.ErrorTracker
import app.report.callback.ReportCallback
import androidx.media3.common.C
import androidx.media3.common.DrmInitData
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.media.MediaStream
import stubs.server.ShadowWidevineCdm

/** The DRM a stream plays with follows the error level, and switching back restores the same variant. */
@RunWith(RobolectricTestRunner::class)
class DrmStreamSwitchTest {

    /**
     * A minimal config: no report callback, no error listener and no licence URL for any stream.
     */
    private val config = object : DrmConfig() {
        override val dataSourceFactory: ReportCallback? = null
        override val eventListener: ErrorEventListener? = null
        override val userAgent = "test"
        override val authToken = "http://licence.test/"
        override val okHttpClientBuilder = OkHttpClient.Builder()
        override fun getLicenseUrl(mediaStream: MediaStream): String? = null
    }
    /**
     * The same tracker is handed to the factory, so the error level set through it here decides
     * which DRM the factory picks.
     */
    private val errors = ErrorTracker(config)
    /**
     * Events go to the main looper, which the last test drains by idling it.
     */
    private val factory = DrmFactory(RuntimeEnvironment.getApplication(), config, null, null, Handler(Looper.getMainLooper()), errors, null)

    /**
     * Every test stream is DASH with Widevine protection on cdn.test; only the path and the stream
     * type vary.
     */
    private fun stream(path: String, type: MediaStream.StreamType) = MediaStream.newBuilder()
        .setUri("http://cdn.test/$path").setProtocol(MediaStream.StreamProtocol.DASH)
        .setProtection(MediaStream.DrmType.WIDEVINE).setStreamType(type).build()

    @Test
    fun repeatedErrorsMoveToPlayReadyAndRecoveryRestoresTheWidevineVariant() {
        // Both Widevine names map to the same dash_pr path, so each is checked in turn to show the
        // way back restores the right one.
        for (variant in listOf("dash_dyn_wide", "dash_dyn_wide_sd")) {
            // Reset at the start of each pass, or the second variant would begin at the level the
            // first pass escalated to.
            errors.resetErrorLevel()
            val original = stream("ch1/$variant/index.mpd", MediaStream.StreamType.LIVE)
            // At the base level the URI comes back unchanged.
            assertEquals("http://cdn.test/ch1/$variant/index.mpd", factory.applyLiveRestartRange(original).uri.toString())

            // A single medium escalation is enough to switch to PlayReady.
            errors.escalateMedium()
            val playReady = factory.applyLiveRestartRange(original)
            assertEquals("http://cdn.test/ch1/dash_pr/index.mpd", playReady.uri.toString())
            assertEquals(MediaStream.DrmType.PLAYREADY, playReady.protection)

            errors.resetErrorLevel()
            // The PlayReady stream is passed, not the original: since both variants give the same
            // PlayReady URI, the way back depends on what the switch kept, not on the URI alone.
            val back = factory.applyLiveRestartRange(playReady)
            assertEquals("http://cdn.test/ch1/$variant/index.mpd", back.uri.toString())
            assertEquals(MediaStream.DrmType.WIDEVINE, back.protection)
        }
    }

    @Test
    fun restartStreamKeepsItsRangeAcrossTheSwitch() {
        // A restart stream carries its range in the query; after the switch dash_4k_wv becomes
        // dash_4k_pr and start, end and device stay as they were.
        val restart = stream("ch2/dash_4k_wv/index.mpd?start=100&end=200&device=tv", MediaStream.StreamType.LIVE_RESTART)
        // No reset is needed: this test's instance has a fresh tracker at the base level.
        errors.escalateMedium()
        val switched = factory.applyLiveRestartRange(restart)
        assertEquals("http://cdn.test/ch2/dash_4k_pr/index.mpd?start=100&end=200&device=tv", switched.uri.toString())
        assertEquals(MediaStream.DrmType.PLAYREADY, switched.protection)
    }

    /** A listener added to a session hears its acquisition, which the session reports while it is acquired. */
    @Test
    @Config(shadows = [ShadowWidevineCdm::class])
    fun aListenerOfTheSessionHearsItsAcquisition() {
        val acquired = mutableListOf<Int>()
        val session = factory.acquireDrmSession(stream("vod/index.mpd", MediaStream.StreamType.OTHER)) as DrmSessionManagerImpl
        session.addEventListener(Handler(Looper.getMainLooper()), object : DrmSessionEventListener {
            override fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, state: Int) { acquired += state }
        })
        // The player and prepare come before acquireSession, the order media3's DrmSessionManager
        // contract asks for.
        session.setPlayer(Looper.getMainLooper(), PlayerId.UNSET)
        session.prepare()
        // Init data with a single Widevine scheme entry, so the format asks for a Widevine
        // session.
        val init = DrmInitData(DrmInitData.SchemeData(C.WIDEVINE_UUID, MimeTypes.VIDEO_MP4, byteArrayOf(1)))
        // The dispatcher passed here has no listeners, so only the one added through
        // addEventListener can count the acquisition.
        session.acquireSession(DrmSessionEventListener.EventDispatcher(), Format.Builder().setDrmInitData(init).build())
        // Runs the callbacks posted to the main looper before counting them.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, acquired.size)
        session.release()
    }
}
