/*
 * Turns URIs with host "alert" into DeepLink values, choosing by the first non-empty path segment.
 * For homepage, fip and thematic, the text after that segment and its slash is parsed as a URI and
 * handed to WebLinkParser, so they yield a link only when WebLinkParser accepts that text. The
 * direct-tv branch wraps the remainder as an epg id, and the two settings segments map to fixed
 * links.
 */
package deeplink

import android.net.Uri
import app.deeplink.DeepLink
import org.slf4j.LoggerFactory

internal object AlertLinkParser {
    private val logger = LoggerFactory.getLogger(AlertLinkParser::class.java)

    /**
     * Returns the text after the first occurrence of prefix; when prefix is absent, substringAfter
     * returns the whole string.
     */
    private fun String.afterPrefix(prefix: String): String {
        return substringAfter(prefix)
    }

    /**
     * /homepage/{webLink}
     * /fip/{webLink}
     * /direct-tv/{epgId}
     * /settings_account_myinfo
     * /settings_account_reco
     * /thematic/{webLink}
     */
    fun parse(uri: Uri): DeepLink? {
        // The host check ignores case, and a null host also returns null.
        if (!"alert".equals(uri.host, ignoreCase = true)) {
            return null
        }

        uri.path?.let { path ->
            val pathSegments = path.split("/".toRegex())
            // firstOrNull yields null when every segment is empty, as for the paths "" or "/", and
            // null falls through to the else branch.
            return when(pathSegments.firstOrNull { it.isNotEmpty() }) {
                "homepage" -> path
                    .afterPrefix("homepage/")
                    .takeIf {
                        // An empty remainder, as for "/homepage/", gives null instead of parsing
                        // an empty URI.
                        it.isNotEmpty()
                    }?.let { path ->
                        WebLinkParser.parse(Uri.parse(path))
                    }
                "fip" -> path
                    .afterPrefix("fip/")
                    .takeIf {
                        it.isNotEmpty()
                    }?.let { path ->
                        WebLinkParser.parse(Uri.parse(path))
                    }
                "direct-tv" -> path
                    .afterPrefix("direct-tv/")
                    .takeIf {
                        it.isNotEmpty()
                    }?.let {
                        // The remainder is kept whole, so "/direct-tv/a/b" gives epg id "a/b".
                        DeepLink.DirectTvByEpgIdDeepLink(it)
                    }
                "thematic" -> path
                    .afterPrefix("thematic/")
                    .takeIf {
                        it.isNotEmpty()
                    }?.let { path ->
                        WebLinkParser.parse(Uri.parse(path))
                    }
                "settings_account_myinfo" -> DeepLink.SettingsAccountMyInfoDeepLink
                "settings_account_reco" -> DeepLink.SettingsAccountRecoDeepLink
                else -> null
            }
        }

        return null
    }
}
