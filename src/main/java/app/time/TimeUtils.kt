/*
 * Example for progress: start 1000, end 3000 and now 2500 give 1500 / 2000 = 0.75; an end not
 * after the start gives 0, and durationMs is a plain difference.
 */
package app.time

/** Time arithmetic of programmes (start and end in epoch milliseconds). */
object TimeUtils {
    /** Share of the programme already on air now, from 0 before its start to 1 after its end. */
    fun progress(startMs: Long, endMs: Long): Float =
        if (endMs <= startMs) 0f
        else ((System.currentTimeMillis() - startMs).toFloat() / (endMs - startMs)).coerceIn(0f, 1f)

    fun durationMs(startMs: Long, endMs: Long): Long = endMs - startMs
}
