package app.seekpreview

import android.graphics.Point
import android.graphics.Rect
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import app.catalog2.RestartData
import app.channel.Program
import app.display.formatClockDuration
import app.display.formatHourMinute
import logging.LoggerFactory
import player.MediaPosition
import java.util.concurrent.TimeUnit

/**
 * Keeps seek bars and their time labels in sync with the playback clock.
 *
 * [offsetMs] is an offset from the [playbackClock] start date and [durationOffsetMs] a duration
 * offset at its end date; both are zero when no restart boundaries are set.
 */
class SeekPreviewHelper {
    private val startLabelLocation = Point()
    private val endLabelLocation = Point()
    private val previewLocation = Point()

    private val startLabelRect = Rect()
    private val endLabelRect = Rect()
    private val previewRect = Rect()

    private var isAtStart = true

    private var playbackClock: Program? = null

    private var startClock: Program? = null

    private var offsetMs: Long = 0L
    private var durationOffsetMs: Long = 0L

    private var isPaused: Boolean = false
    private var lastProgress = 0
    private var mediaPosition: MediaPosition? = null
    private var thumbWidth = 0L

    /**
     * Computes the seek progress from the media position.
     */
    private fun computeSeekX(progressMs: Long, durationMs: Long, maxProgress: Int): Int {
        // When durationMs is below maxProgress, progress is measured back from maxProgress. For
        // example, max 10,000, duration 4,000 and progress 3,000 give 9,000. Otherwise progressMs
        // is used as it is.
        return if (durationMs < maxProgress) {
            // Fill width up to the max progress
            (maxProgress - (durationMs - progressMs)).toInt()
        } else {
            progressMs.toInt()
        }
    }

    /**
     * Formats [progressMs] as a time relative to the [playbackClock] start for linear media,
     * otherwise as a duration.
     */
    private fun formatTime(progressMs: Long): String {
        val clock = playbackClock
        val position = mediaPosition

        return if (position != null && clock != null &&
            position.type == MediaPosition.MediaPositionType.LINEAR
        ) {
            // Linear media shows wall-clock time. The start offset moves progress 0 back before
            // the program start.
            formatHourMinute(clock.startDateMs - offsetMs + progressMs)
        } else {
            formatClockDuration(progressMs)
        }
    }

    /**
     * Update progress bars that must be synchronized with the video time bar.
     */
    private fun updateProgressBars(
        progressMs: Long,
        maxSecondaryProgress: Int,
        maxValue: Int,
        progress: Int,
        vararg progressBars: AppCompatSeekBar
    ) {
        // Nothing changes while the position is zero or negative, or when no bars are passed.
        if (progressBars.isNotEmpty() && progressMs > 0) {
            progressBars.forEach { bar ->
                bar.max = maxValue
                bar.progress = progress
                // Resetting to 0 first forces the new secondary progress to be applied even when
                // the value equals the old one.
                bar.secondaryProgress = 0
                bar.secondaryProgress = maxSecondaryProgress
            }
        }
    }

    /**
     * Returns true if the media is paused otherwise false.
     */
    fun isPaused(): Boolean = isPaused

    fun getThumbWidth(): Long = thumbWidth

    /**
     * Returns the position of the currently displayed seekable window as a progress value, or 0
     * when no playback clock is set.
     */
    fun getCurrentPosition(): Int = playbackClock?.let { clock ->
        val currentTime = if (isPaused) clock.endDateMs else System.currentTimeMillis()
        (currentTime - clock.startDateMs + offsetMs).toInt()
    } ?: 0

    /**
     * Returns the offset between the [playbackClock] and [startClock] start dates plus [offsetMs].
     */
    fun getPlayedDuration(): Long {
        val startDateOffset = if (playbackClock != null && startClock != null) {
            playbackClock!!.startDateMs - startClock!!.startDateMs
        } else {
            0L
        }

        return startDateOffset + offsetMs
    }

    /**
     * Sets the current playback clock.
     */
    fun setPlaybackClock(playbackClock: Program?) {
        this.playbackClock = playbackClock
    }

    fun setThumbWidth(thumbWidth: Long) {
        this.thumbWidth = thumbWidth
    }

    /**
     * Updates translation values for [startLabel] and [endLabel] according to the seek bar
     * padding and the label width.
     */
    fun updateTranslations(seekBar: AppCompatSeekBar?, startLabel: AppCompatTextView?, endLabel: AppCompatTextView?) {
        if (seekBar == null || startLabel == null || endLabel == null) {
            return
        }

        playbackClock?.let { clock ->
            val (startTranslationX, endTranslationX) = when {
                isAtStart -> {
                    // Without offsets the labels are not moved
                    0f to 0f
                }

                isPaused -> {
                    // Add a small translation to labels when video is paused
                    val clockDuration = clock.endDateMs - clock.startDateMs
                    // The whole bar span in ms. minPosition and maxPosition are the fractions
                    // where the program starts and ends within it.
                    val playedTime = (clockDuration + offsetMs + durationOffsetMs).toFloat()
                    val minPosition = (offsetMs.toFloat() / playedTime)
                    val maxPosition = (playedTime - durationOffsetMs) / playedTime

                    val translateStartLabelX = (
                        seekBar.paddingStart +
                            thumbWidth * minPosition - startLabel.width / 2f)
                    val translateNowLabelX = (
                        thumbWidth *
                            (1 - maxPosition) - seekBar.paddingEnd / 2f)

                    translateStartLabelX to translateNowLabelX
                }

                else -> {
                    (thumbWidth * (offsetMs.toFloat() / (clock.endDateMs - clock.startDateMs + offsetMs))) to 0f
                }
            }

            // Negated so that a positive value moves the end label to the left.
            endLabel.translationX = -endTranslationX
            startLabel.translationX = startTranslationX
        }
    }

    /**
     * Updates current media position reference.
     */
    fun setMediaPosition(mediaPosition: MediaPosition) {
        this.mediaPosition = mediaPosition
    }

    /**
     * Places the preview label at the seek bar thumb and refreshes the visible rects of the labels.
     */
    fun updatePreviewPosition(
        seekBar: SeekBar?,
        previewLabel: TextView?,
        startLabel: TextView?,
        nowLabel: TextView?
    ) {
        if (seekBar != null && previewLabel != null && startLabel != null && nowLabel != null) {
            previewLabel.text = formatTime(seekBar.progress.toLong())
            // Centres the preview label on the thumb. width / 2 is integer division, so odd widths
            // lose half a pixel.
            previewLabel.translationX = seekBar.thumb.bounds.exactCenterX() - previewLabel.width / 2

            startLabelLocation.set(startLabel.x.toInt(), startLabel.y.toInt())
            endLabelLocation.set(nowLabel.x.toInt(), nowLabel.y.toInt())
            previewLocation.set(previewLabel.x.toInt(), previewLabel.y.toInt())

            // The visible rects and the stored offsets are refreshed on each call and kept in
            // fields, so each call reuses the same Point and Rect objects.
            startLabel.getGlobalVisibleRect(
                startLabelRect,
                startLabelLocation
            )

            nowLabel.getGlobalVisibleRect(
                endLabelRect,
                endLabelLocation
            )

            previewLabel.getGlobalVisibleRect(
                previewRect,
                previewLocation
            )
        }
    }

    /**
     * Restore playback state with specified [RestartData].
     */
    fun restoreState(restartData: RestartData) {
        offsetMs = restartData.startOffsetMs
        durationOffsetMs = restartData.endOffsetMs
        startClock = restartData.program
        // The presence of an end boundary is treated as paused, which fixes the window end at the
        // clock end date.
        isPaused = restartData.hasEndBoundary
        // Labels keep zero translation only when neither restart boundary has an offset.
        isAtStart = restartData.endOffsetMs == 0L && restartData.startOffsetMs == 0L
    }

    /**
     * Updates all seek bars from the current playback clock and media position.
     */
    fun updateSeekBars(playbackPositionMs: Long, vararg seekBarList: AppCompatSeekBar) {
        var maxSecondaryProgress = 0
        var progressBarMax = 0
        val position = mediaPosition
        val clock = playbackClock

        if (clock != null && position != null) {
            // Restart offsets apply only while the playback clock is the same instance as the
            // restored start clock. For any other program the bar spans just its own duration.
            val startOffset = if (clock === startClock) offsetMs else 0L
            val stopOffset = if (clock === startClock) durationOffsetMs else 0L
            val endContent = clock.endDateMs - clock.startDateMs
            // For example, a 3,600,000 ms program with a 600,000 ms start offset and a 300,000 ms
            // end offset gives a max of 4,500,000. The Long-to-Int conversion wraps once the total
            // passes Int.MAX_VALUE, about 24.8 days.
            progressBarMax = (endContent + startOffset + stopOffset).toInt()
            maxSecondaryProgress = getCurrentPosition()

            val durationMs = position.getPosition(TimeUnit.MILLISECONDS)
            // The media position is passed as progressMs and playbackPositionMs as durationMs, so
            // the bar fills to the current position minus the gap between them.
            lastProgress = computeSeekX(durationMs, playbackPositionMs, maxSecondaryProgress)
        }

        updateProgressBars(
            playbackPositionMs, maxSecondaryProgress,
            progressBarMax, lastProgress, *seekBarList
        )
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(SeekPreviewHelper::class.java)
    }
}
