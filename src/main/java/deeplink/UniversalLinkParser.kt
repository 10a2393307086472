/*
 * Maps links on host u.streamingapp.example. The root path gives the homepage link, and a path
 * whose first non-empty segment is "rbp" and whose last segment is "matv" gives a
 * MagicNumberDeepLink with the sun_code query value, which may be null. Other paths and a null
 * path give null.
 */
package deeplink

import android.net.Uri
import app.deeplink.DeepLink
import org.slf4j.LoggerFactory

internal object UniversalLinkParser {
    private val logger = LoggerFactory.getLogger(UniversalLinkParser::class.java)

    /**
     * /rbp/matv?sun_code={id}
     */
    fun parse(universalLink: Uri): DeepLink? {
        if (!"u.streamingapp.example".equals(universalLink.host, ignoreCase = true)) {
            return null
        }

        return universalLink.path?.let { path ->
            if (path == "/") DeepLink.HomepageDeepLink
            else {
                val pathSegments = path.split("/".toRegex()).takeIf { it.isNotEmpty() }
                pathSegments?.let {
                    // Splitting "/rbp/matv" gives ["", "rbp", "matv"], so the leading empty
                    // segment is skipped; an all-empty path gives null here.
                    val firstSegment = it.firstOrNull { segment -> segment.isNotEmpty() }
                    // Middle segments are not checked, so "/rbp/x/matv" also matches.
                    if (firstSegment == "rbp" && it.last() == "matv") {
                        return DeepLink.MagicNumberDeepLink(
                            universalLink.getQueryParameter("sun_code")
                        )
                    }
                }
                null
            }
        }
    }
}
