package app.error4

/** Remaining license and playback durations of a DRM license, in seconds. */
data class TimeRange(val licenseDuration: Long, val playbackDuration: Long)
