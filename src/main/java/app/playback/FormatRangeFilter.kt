package app.playback

import c4.w_2
import e20.e_2

/**
 * Blocks formats that are larger than the configured maximum size.
 */
class FormatRangeFilter {
    // maximum width (first) and height (second)
    private var range: Pair<Int, Int>? = null
    private var enabled = true
    private var lastFormat: w_2? = null

    fun isFormatAllowed(format: w_2, width: Int, bitrate: Long): Boolean {
        return range?.let {
            // Only the size is compared; width and bitrate arguments are not used.
            format.r <= it.first && format.s <= it.second
        } ?: true
    }

    val isEnabled: Boolean get() = enabled

    fun setLastFormat(f: w_2) {
        // Keeps the older object when the size matches, so only a size change replaces the stored
        // format.
        lastFormat = lastFormat
            .takeIf { it != null && f.r == it.r && f.s == it.s }
            ?: f
    }

    fun setRange(r: Pair<Int, Int>?) {
        // A null range is ignored and keeps the current limit; an equal range does not disable the
        // filter again.
        if (r != null && (range == null || range!!.first != r.first || range!!.second != r.second)) {
            range = r
            enabled = false // reset
        }
    }

    fun onSizeChanged(width: Int, height: Int) {
        if (!enabled) {
            // Re-enables only once the rendered size equals the last format and fits the range,
            // e.g. a 1280x720 frame within range (1920, 1080).
            lastFormat?.takeIf {
                it.r == width && it.s == height
            }?.also {
                if (range?.let { limit -> width <= limit.first && height <= limit.second } != false) {
                    enabled = true
                }
            }
        }
    }

    companion object {
        private val log = e_2.k(FormatRangeFilter::class.java)
    }
}
