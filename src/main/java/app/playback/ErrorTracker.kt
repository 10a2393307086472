package app.playback

import app.media3.DrmConfig
import com.dalrera.android.services.common.api.data.Event
import org.slf4j.LoggerFactory
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class ErrorTracker(
    private val drmFactoryCallback: DrmConfig
) {
    /**
     * An error level and the time it was entered.
     * @param errorLevel current level
     * @param timestamp timestamp at the time the error level was entered
     */
    data class ErrorHistory(val errorLevel: Int, private val timestamp: Long) {

        val durationText: String
            get() {
                val now = System.currentTimeMillis()
                // Whole minutes since entering the level; values below 0 or above 10 are reported
                // as ">10".
                val duration = (now - timestamp) / 1000 / 60 // reported in minutes
                return if (duration in 0..10) {
                    duration.toString()
                } else {
                    ">10"
                }
            }
    }

    /**
     * Reports through the event reporter of the DRM callback
     */
    private fun reportError(history: ErrorHistory, newLevel: String = "error") {
        drmFactoryCallback.dataSourceFactory?.onEvent(
            Event.newBuilder()
                .type("dalrera-player")
                .key("error_level")
                .value("${history.errorLevel} -> $newLevel")
                .setExplicitReport(true)
                .build()
        )

        drmFactoryCallback.dataSourceFactory?.onEvent(
            Event.newBuilder()
                .type("dalrera-player")
                .key("error_level_duration_mn")
                .value("${history.errorLevel}:${history.durationText}") // report in minutes
                .setExplicitReport(true)
                .build()
        )
    }

    private var errorHistory: ErrorHistory? = null
    private var errorLevel = 0
        set(newLevel) {
            // Every assignment passes through clampLevel, so escalations and increments may land
            // on a different level than requested.
            field = clampLevel(newLevel, drmFactoryCallback)
        }

    /**
     * Suppression flag, cleared by [resetErrorLevel].
     */
    var isSuppressed = false

    /**
     * Reports the pending error history, if any, and clears it.
     */
    fun reportAndClear() {
        errorHistory?.let { reportError(it) }
        errorHistory = null
    }

    /**
     * Escalates the error level to 3, 6 or 9 depending on the current level and the playback state.
     */
    fun updateErrorLevel() {
        // With playback disabled any error goes straight to the highest level.
        if (drmFactoryCallback.isPlaybackEnabled) {
            // Levels 0, 3 and 6 and above fall to escalateHigh, so a checkpoint level jumps to 9
            // on the next update.
            when (errorLevel) {
                in 1..2 -> escalateLow()
                in 4..5 -> escalateMedium()
                else -> escalateHigh()
            }
        } else {
            escalateHigh()
        }
    }

    /**
     * Escalates to level 6 unless the error level is already within 6..9
     */
    fun escalateMedium() {
        if (errorLevel !in 6..9) errorLevel = 6
    }

    fun escalateLow() {
        if (errorLevel < 3) errorLevel = 3
    }

    fun escalateHigh() {
        errorLevel = 9
    }

    fun incrementErrorLevel() {
        errorLevel += 1
    }

    fun isAtCheckpoint(): Boolean = errorLevel == 3 ||  errorLevel == 6

    fun isCriticalError(): Boolean {
        return if (drmFactoryCallback.isPlaybackEnabled) {
            errorLevel >= 9
        } else {
            // The floor computed from level 0 by the config; critical means three levels above it,
            // e.g. 3 with offline enabled gives 6.
            val level = clampLevel(0, drmFactoryCallback)
            errorLevel >= level + 3
        }
    }

    fun isAboveThreshold(): Boolean = errorLevel >= 6

    fun isInMediumRange(): Boolean = errorLevel in 3..5

    /**
     * Reports the previous history with the current level as its new level, then starts timing the
     * current level.
     */
    fun recordErrorHistory() {
        errorHistory?.also {
            if (errorLevel > 0) {
                reportError(it, "$errorLevel")
            }
        }
        errorHistory = ErrorHistory(errorLevel, System.currentTimeMillis())
    }

    /**
     * Resets the error level and the suppression flag.
     */
    fun resetErrorLevel() {
        isSuppressed = false
        errorLevel = 0
    }

    override fun toString(): String {
        return String.format(Locale.getDefault(), "${ErrorTracker::class.java.name} (count=$errorLevel)")
    }

    companion object {
        private val log  = LoggerFactory.getLogger(ErrorTracker::class.java)

        fun clampLevel(i: Int, g: DrmConfig): Int {
            return computeLevel(i, g)
        }

        private fun computeLevel(i: Int, g: DrmConfig): Int {
            // Debug forces at least 6; offline forces at least 3, or 6 when unsupported; disabled
            // playback caps at 3; unsupported playback skips 3..5 to 6.
            var level = i
            if (g.isDebugEnabled) {
                level = max(level, 6)
            } else if (g.isOfflineEnabled) {
                level = max(level, 3)
                if (!g.isSupported)  {
                    level = max(level, 6)
                }
            } else if (!g.isPlaybackEnabled) {
                level = min(level, 3)
            } else if (!g.isSupported) {
                if (level in 3..5) level = 6
            }
            return level
        }
    }

}
