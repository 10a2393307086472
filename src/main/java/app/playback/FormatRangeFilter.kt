/*
 * Limits which formats may play to a maximum width and height, and tracks whether that limit is
 * active. setRange installs a new limit and disables the filter; onSizeChanged enables it again
 * once the rendered size matches the format passed to setLastFormat and fits the limit.
 */
package app.playback

import androidx.media3.common.Format
import org.slf4j.LoggerFactory

/**
 * Blocks formats that are larger than the configured maximum size.
 */
class FormatRangeFilter {
    // maximum width (first) and height (second)
    private var range: Pair<Int, Int>? = null
    private var enabled = true
    private var lastFormat: Format? = null

    fun isFormatAllowed(format: Format, width: Int, bitrate: Long): Boolean {
        return range?.let {
            format.width <= it.first && format.height <= it.second
        } ?: true
    }

    val isEnabled: Boolean get() = enabled

    fun setLastFormat(f: Format) {
        // Keeps the earlier format when the new one has the same width and height, so only a size
        // change replaces it.
        lastFormat = lastFormat
            .takeIf { it != null && f.width == it.width && f.height == it.height }
            ?: f
    }

    fun setRange(r: Pair<Int, Int>?) {
        if (r != null && (range == null || range!!.first != r.first || range!!.second != r.second)) {
            range = r
            enabled = false // reset
        }
    }

    fun onSizeChanged(width: Int, height: Int) {
        if (!enabled) {
            lastFormat?.takeIf {
                it.width == width && it.height == height
            }?.also {
                if (range?.let { limit -> width <= limit.first && height <= limit.second } != false) {
                    enabled = true
                }
            }
        }
    }

    companion object {
        private val log = LoggerFactory.getLogger(FormatRangeFilter::class.java)
    }
}
