/*
 * Decides where a continue-watching entry resumes: 0 once isWatched sees 95 percent or more, or
 * when an item of at least minPlayableOffset has less than that left; otherwise the saved offset.
 */
package app.display

import app.catalog.ContinueWatching

fun ContinueWatching.getResumePosition(minPlayableOffset: Long): Long {
    if (!isWatched() && (duration < minPlayableOffset || duration - watchingOffset >= minPlayableOffset)) {
        return watchingOffset
    }
    return 0
}

fun ContinueWatching.isWatched(): Boolean = ProgressCalculator.percent(watchingOffset, duration) >= 95
