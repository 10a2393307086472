/*
 * Reports playback position to the measurement SDK returned by callback.sdk(), driven by
 * PlayerEventListener callbacks. onMediaReloading captures the player and stream, builds channel
 * and content JSON, and calls play and then loadMetadata. Start-style events launch a main-thread
 * coroutine that samples the playhead and forwards it in whole seconds. Stop, end and pause events
 * report a final position and call stop or end. All state lives in instance fields, and while
 * enabled is false only onMediaReloading and onPlayingChanged act.
 */
package nielsen2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.playback2.ExoMediaPlayer
import androidx.media3.common.Timeline
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.slf4j.LoggerFactory
import org.json.JSONObject
import player.MediaPlayer2
import player.PlayerEventListener
import player.PlayerEventListener.MediaInfo2
import player.media.MediaStream
import player.media.MediaStream.StreamType

class NielsenAudienceMediaTracker(
    private var callback: NielsenConfig
) : PlayerEventListener {

    companion object {
        private val logger = LoggerFactory.getLogger(NielsenAudienceMediaTracker::class.java)
    }

    private var mediaPlayer: MediaPlayer2? = null
    private var mediaMetadata: MediaStream? = null
    /**
     * Three states: null means no session since the last reset, true means a polling job runs, and
     * false means paused after stop; flushPendingStop relies on null to skip end().
     */
    private var trackingActive: Boolean? = null
    private var trackingJob: Job? = null
    private var isLive = false
    private var enabled = true
    /**
     * Last whole second passed to setPlayheadPosition, used to drop repeats; null lets the next
     * report through.
     */
    private var lastReportedSecond: Long? = null

    /**
     * Does nothing while already active, so a start event that follows another never launches a
     * second polling job.
     */
    private fun startTracking() {
        if (trackingActive != true) {
            trackingJob = CoroutineScope(Dispatchers.Main).launch {
                pollPlayhead()
            }
            trackingActive = true
        }
    }

    /**
     * Start of the current timeline window in epoch milliseconds, or 0 when the player is not an
     * ExoMediaPlayer, has no ExoPlayer or has an empty timeline.
     */
    private fun broadcastStartMillis(mediaPlayer: MediaPlayer2): Long {
        return (mediaPlayer as? ExoMediaPlayer)?.getExoPlayer()?.run {
            if (currentTimeline.isEmpty) null else currentTimeline.getWindow(currentMediaItemIndex, Timeline.Window()).windowStartTimeMs
        } ?: 0L
    }

    /**
     * For live streams the playhead is the time elapsed since the window start, e.g. now 50,000
     * minus start 20,000 gives 30,000 ms; with a start of 0 it equals the wall clock.
     */
    private fun playheadMillis(mediaPlayer: MediaPlayer2): Long {
        return if (isLive) {
            System.currentTimeMillis() - broadcastStartMillis(mediaPlayer)
        } else {
            mediaPlayer.getCurrentPosition()
        }
    }

    /**
     * Only acts while a job runs, and it leaves trackingActive false rather than null, so a later
     * flushPendingStop still calls end().
     */
    private fun pauseTracking() {
        if (trackingActive == true) {
            trackingActive = false
            callback.sdk().stop()
            trackingJob?.cancel()
            trackingJob = null
        }
    }

    /**
     * Truncates to whole seconds, so after 1,200 ms reports 1, a value of 1,999 ms is skipped as a
     * repeat; SDK exceptions are swallowed so polling continues.
     */
    private fun reportPlayhead(millis: Long) {
        val second = millis / 1000
        if (lastReportedSecond == null || second != lastReportedSecond) {
            lastReportedSecond = second
            try {
                callback.sdk().setPlayheadPosition(second)
            } catch (exception: Exception) {
                // Failures while reporting the playhead are ignored
            }
        }
    }

    /**
     * Sends a last playhead when a stream is loaded and tracking is enabled, then always clears
     * the stream, so a second call reports nothing.
     */
    private fun finishSegment() {
        if (enabled && mediaMetadata != null) {
            val player = mediaPlayer
            if (player != null) {
                reportPlayhead(playheadMillis(player))
            }
        }
        mediaMetadata = null
    }

    /**
     * Clearing mediaPlayer also ends playheadFlow's loop on its next pass, while cancelling the
     * job stops it at once.
     */
    private fun resetState() {
        mediaPlayer = null
        trackingActive = null
        isLive = false
        lastReportedSecond = null
        trackingJob?.cancel()
        trackingJob = null
    }

    /**
     * Calls end() only if tracking started since the last reset, then clears everything, so a
     * repeated call does nothing.
     */
    private fun flushPendingStop() {
        if (trackingActive != null) {
            callback.sdk().end()
            resetState()
        }
    }

    /**
     * Reports one position right away, then the flow keeps emitting until mediaPlayer becomes null
     * or the job is cancelled.
     */
    private suspend fun pollPlayhead() {
        val player = mediaPlayer
        if (player != null && player.isPlaying() && !player.isPrepared()) {
            reportPlayhead(playheadMillis(player))
        }
        playheadFlow().collect { millis ->
            reportPlayhead(millis)
        }
    }

    /**
     * Samples every intervalMs (default 900) and emits only while isPlaying() is true and
     * isPrepared() is false; flowOn keeps player access on the main thread.
     */
    private fun playheadFlow(intervalMs: Long = 900): Flow<Long> {
        return flow {
            while (true) {
                // A null player ends the loop and completes the flow.
                val player = mediaPlayer ?: break
                if (player.isPlaying() && !player.isPrepared()) {
                    emit(playheadMillis(player))
                }
                delay(intervalMs)
            }
        }.flowOn(Dispatchers.Main)
    }

    override fun onAdBreakStarted() {
        if (enabled) startTracking()
    }

    override fun onCompleted() {
        if (enabled) startTracking()
    }

    override fun onStopped() {
        if (enabled) pauseTracking()
    }

    override fun onMediaEnded() {
        if (enabled) finishSegment()
    }

    override fun onStarted() {
        if (enabled) startTracking()
    }

    override fun onPrepared() {
        if (enabled) finishSegment()
    }

    /**
     * A pause while enabled reports the final position and ends the session; any playing change
     * while disabled drops all state.
     */
    override fun onPlayingChanged(isPlaying: Boolean) {
        if (enabled && !isPlaying) {
            finishSegment()
            flushPendingStop()
        } else if (!enabled) {
            resetState()
        }
    }

    override fun onMediaReloading(
        mediaInfo: MediaInfo2,
        mediaPlayer: MediaPlayer2,
        reloadingType: MediaPlayer2.ReloadMode
    ) {
        // Reports the previous stream's final position before its player and metadata are
        // replaced.
        finishSegment()
        this.mediaPlayer = mediaPlayer
        this.mediaMetadata = mediaInfo.mediaStream
        // A non-seekable stream turns tracking off until the next reload, and nothing is sent to
        // the SDK for it.
        this.enabled = mediaInfo.isSeekable
        if (!enabled) return
        val stream = mediaInfo.mediaStream ?: return
        val mediaContent = stream.mediaContent ?: return

        val channelMetadata = callback.getChannelMetadata(mediaContent)
        val nielsenChannelInfo = channelMetadata?.let {
            JSONObject().put("channelName", it.channelName)
        }
        val contentMetadata = callback.getContentMetadata(mediaContent)
        val nielsenContentMetadata = contentMetadata?.let {
            // Live and live-restart streams use a fixed length of 86400 and switch playheadMillis
            // to wall-clock mode; any other type uses the metadata length and the player position.
            val (isLiveStN, clipType, clipDuration) = when (stream.streamType) {
                StreamType.LIVE -> {
                    isLive = true
                    Triple("y", "LIVE", 86400)
                }
                StreamType.LIVE_RESTART -> {
                    isLive = true
                    Triple("y", "TIMESHIFTING", 86400)
                }
                else -> {
                    isLive = false
                    Triple("n", "TVOD", it.length)
                }
            }
            JSONObject()
                .put("type", "content")
                .put("subbrand", it.subBrand)
                .put("assetid", it.assetId)
                .put("program", it.program)
                .put("title", it.title)
                .put("length", clipDuration)
                .put("islivestn", isLiveStN)
                .put("cli_md", clipType)
                .put("cli_ch", it.cliCh)
                .put("cli_cn", it.cliCn)
                .put("nol_p1", "p1,${it.nolP1}")
                .put("nol_p2", "p2,${it.nolP2}")
                .put("nol_p3", "p3,${it.nolP3}")
                .put("nol_p4", "p4,${it.nolP4}")
                .put("nol_p5", "p5,${it.nolP5}")
                .put("nol_p6", "p6,${it.nolP6}")
                .put("dom", it.domain)
        }
        // play and loadMetadata are sent only when channel metadata exists, even though the
        // content metadata may still be null.
        if (nielsenChannelInfo != null) {
            callback.sdk().play(nielsenChannelInfo)
            callback.sdk().loadMetadata(nielsenContentMetadata)
        }
    }

}
