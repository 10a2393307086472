/*
 * Playback values fixed at construction plus a replaceable analytics reporter; by default adaptive
 * playback is on, the offset is C.TIME_UNSET (unset) and no time is reserved.
 */
package player

import androidx.media3.common.C
import app.report.callback.AnalyticsReporter

/**
 * Runtime values of the player: adaptive playback (CMCD data on DASH loads), the live target
 * offset, and the time kept clear of a live window's end when seeking; attached to the app's
 * analytics reporter.
 */
class PlayerRuntimeConfig(
    private val adaptive: Boolean = true,
    private val playbackOffsetMs: Long = C.TIME_UNSET,
    private val reserveTimeMs: Long = 0L
) {
    var reporter: AnalyticsReporter? = null
        private set

    /**
     * Passing null detaches the current reporter.
     */
    fun attach(reporter: AnalyticsReporter?) {
        this.reporter = reporter
    }

    fun isAdaptive(): Boolean = adaptive

    fun getPlaybackOffset(): Long = playbackOffsetMs

    fun getReserveTimeMs(): Long = reserveTimeMs
}
