/*
 * A stream counts as clear only with a dash or mp4 format, a non-empty URL and a CLEAR drm value,
 * all compared ignoring case.
 */
package app.display

import app.catalog.Gen8Stream
import org.slf4j.LoggerFactory

private val log = LoggerFactory.getLogger("Gen8StreamExtension")

fun Gen8Stream.isClearStream(): Boolean = when {
    !format.equals("dash", ignoreCase = true) && !format.equals("mp4", ignoreCase = true) -> false
    url.isEmpty() -> false
    drm.equals("CLEAR", ignoreCase = true).not() -> false
    else -> true
}
