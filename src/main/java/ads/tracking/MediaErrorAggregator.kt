/*
 * Merges repeated player errors for one media stream into one statistic report. recordError counts
 * every call in totalErrorCount, but raises errorCount at most once per minute, inside windows of
 * up to one hour. The totals are sent through the reporter under this key, and the counters return
 * to zero, when a window expires, when the stream changes, or when resetIfActive finds an open
 * window.
 */
package ads.tracking

import logging.LoggerFactory
import player.media.Criticality
import player.media.MediaStream
import player.media.PlayerError

class MediaErrorAggregator(
    private val key: String,
    private val mediaPlayerErrorDispatcher: MediaPlayerErrorReporter
) {

    companion object {
        private val LOG =  LoggerFactory.getLogger(MediaErrorAggregator::class.java)
    }

    private var currentMedia: MediaStream? = null
    private var errorCount = 0
    private var windowStartMillis = 0L
    private var totalErrorCount = 0
    private var totalErrorValue = 0
    private var lastCountMillis = 0L

    fun setMedia(mediaStream: MediaStream?) {
        if (mediaStream != currentMedia) {
            // The old totals are flushed while currentMedia still holds the previous stream, so
            // the report belongs to it; the reset and the new stream follow. Setting the same
            // stream again keeps the counters.
            currentMedia?.apply { flushStats() }
            windowStartMillis = 0L
            lastCountMillis = 0L
            errorCount = 0
            totalErrorCount = 0
            totalErrorValue = 0
        }
        currentMedia = mediaStream
    }


    fun recordError(value: Int = 0) {
        val nowMillis = System.currentTimeMillis()
        // Zero means no window is open, so the first error after a reset opens one.
        if (windowStartMillis == 0L) windowStartMillis = nowMillis
        if (nowMillis - windowStartMillis > 60 * 60 * 1000L) {
            flushStats()
            windowStartMillis = nowMillis
            lastCountMillis = 0L
            errorCount = 0
            totalErrorCount = 0
            totalErrorValue = 0
        }
        // lastCountMillis starts at 0, so the first error always counts. With errors at t, t+30s
        // and t+61s, errorCount ends at 2 and totalErrorCount at 3.
        if (nowMillis - lastCountMillis > 60 * 1000L) {
            lastCountMillis = nowMillis
            ++errorCount
        }
        ++totalErrorCount
        totalErrorValue += value
    }

    fun resetIfActive() {
        if (windowStartMillis > 0L && currentMedia != null) {
            flushStats()
            windowStartMillis = 0L
            lastCountMillis = 0L
            errorCount = 0
            totalErrorCount = 0
            totalErrorValue = 0
        }
    }

    private fun flushStats() {
        // Nothing is sent unless at least one error was counted, and the total value is included
        // only when it is positive.
        if (errorCount > 0) {
            mediaPlayerErrorDispatcher.sendError(PlayerError(key, errorCount.toString(), currentMedia, null,
                HashMap<String, String>().apply {
                    put("totalErrorCount", totalErrorCount.toString())
                    if (totalErrorValue > 0) {
                        put("totalErrorValue", totalErrorValue.toString())
                    }
                }, Criticality.STAT
            ))
        }
    }


}
