package app.display

/** Share of a duration already watched. */
object ProgressCalculator {
    /** The offset as a whole percentage of the duration; 0 for no duration. */
    fun percent(offset: Long, duration: Long): Int =
        if (duration <= 0L) 0 else (offset * 100 / duration).toInt()
}
