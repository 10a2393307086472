package timeline

import android.widget.SeekBar
import android.widget.TextView
import app.catalog2.RestartData
import app.channel.Program
import app.display.toHourText

/**
 * The live seek bar's timeline: the bar spans the programme on air (its start and end hours as labels), the
 * buffered mark is the live edge, and the progress is the player's position in that window.
 */
class TimelineHelper {
    private var track: Program? = null
    private var startOffsetMs = 0L
    private var hasEndBoundary = false
    private var width = 0L
    private var position = 0L
    private var duration = 0L

    fun setTrack(track: Program?) {
        this.track = track
    }

    /** A restart stream starts [RestartData.startOffsetMs] before its programme; a finished programme is all there. */
    fun setLiveResult(result: RestartData) {
        startOffsetMs = result.startOffsetMs
        hasEndBoundary = result.hasEndBoundary
        result.program?.let { track = it }
    }

    fun windowDuration(): Long = track?.durationMs ?: 0L

    fun canSeekBeyondBuffer(): Boolean = hasEndBoundary

    fun measuredWidth(): Long = width

    fun setWidth(width: Int) {
        this.width = width.toLong()
    }

    fun setPosition(position: Long) {
        this.position = position
    }

    fun setDuration(duration: Long, seekBar: SeekBar) {
        this.duration = duration
        seekBar.max = windowDuration().toInt()
    }

    /** Where the programme begins in the stream. */
    fun restartPosition(): Long = startOffsetMs

    fun updateLabels(seekBar: SeekBar, start: TextView?, end: TextView?) {
        seekBar.max = windowDuration().toInt()
        start?.text = track?.startDateMs?.toHourText().orEmpty()
        end?.text = track?.endDateMs?.toHourText().orEmpty()
    }

    /** The live edge is the time elapsed since the programme began; the player lags it by what remains of its stream. */
    fun updateProgress(seekBar: SeekBar, positionText: TextView?, start: TextView, end: TextView) {
        val program = track ?: return
        val edge = (System.currentTimeMillis() - program.startDateMs).coerceIn(0L, windowDuration())
        val behind = if (duration > 0) (duration - position).coerceAtLeast(0L) else 0L
        seekBar.secondaryProgress = edge.toInt()
        seekBar.progress = (edge - behind).coerceIn(0L, edge).toInt()
        positionText?.text = (program.startDateMs + seekBar.progress).toHourText()
        updateLabels(seekBar, start, end)
    }
}
