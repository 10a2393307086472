package video

import androidx.media3.common.C
import androidx.media3.common.Format

/** Checks on video formats of a stream. */
object VideoFormatChecks {
    /** A trick-play (I-frame only) track, meant for scrubbing rather than normal playback. */
    fun isSpecialFormat(format: Format): Boolean = (format.roleFlags and C.ROLE_FLAG_TRICK_PLAY) != 0
}
