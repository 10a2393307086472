package ads2

/** An ad break's place on the timeline: position in ms, total ad duration in seconds. */
data class CuePoint(val position: Double, val duration: Double)
