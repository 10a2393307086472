package deeplink

import android.net.Uri
import app.catalog.Universe
import app.deeplink.DeepLink
import org.slf4j.LoggerFactory

internal object WebLinkParser {
    private val logger = LoggerFactory.getLogger(WebLinkParser::class.java)

    /**
     * /espace-confiance
     * /compte
     * /recherche?query={keyword}
     * /video?universe={universe}&contentId={id}
     * /info-programme?universe={universe}&contentId={id}
     * /direct-tv/{channel}
     * /chaine?subMenuId={id}
     * /categorie?spotId={id}
     * /guide
     * /bonus?contentId={id}
     * /thematiques
     * /thematiques?themeId={id}
     */
    fun parse(uri: Uri): DeepLink? {
        // The host matches ignoring case, and any other host, or none, gives null.
        if (!"www.streamingapp.example".equals(uri.host, ignoreCase = true)) {
            return null
        }

        // A null path gives null, and only the exact path "/" is the homepage.
        return uri.path?.let { path ->
            if (path == "/") DeepLink.HomepageDeepLink
            else {
                val pathSegments = path.split("/".toRegex()).takeIf { it.isNotEmpty() }
                pathSegments?.let {
                    // Skips the leading empty segment from the leading slash; an empty path or
                    // one of only slashes gives null, which falls through to the else branch.
                    when(it.firstOrNull { segment -> segment.isNotEmpty() }) {
                        "espace-confiance" -> DeepLink.SafeSpaceDeepLink
                        "compte" -> DeepLink.SettingsSelfcareDeepLink
                        "recherche" -> DeepLink.SearchDeepLink(
                            uri.getQueryParameter("query")
                        )
                        "video" -> {
                            // Both parameters are required, and if either is absent the branch
                            // gives null. The return leaves parse directly with the same value the
                            // when would give.
                            val contentId = uri.getQueryParameter("contentId")
                            val universe = uri.getQueryParameter("universe")
                            if (contentId != null && universe != null)
                                return DeepLink.FipPlayerDeepLink(
                                    contentId = contentId,
                                    universe = resolveSource(universe)
                                )
                            else
                                null
                        }
                        "info-programme" -> {
                            // Same rule as video: both contentId and universe must be present, or
                            // the branch gives null.
                            val contentId = uri.getQueryParameter("contentId")
                            val universe = uri.getQueryParameter("universe")
                            if (contentId != null && universe != null)
                                return DeepLink.FipDetailsDeepLink(
                                    contentId = contentId,
                                    universe = resolveSource(universe)
                                )
                            else
                                null
                        }
                        "direct-tv" -> {
                            // Uses the last segment as the channel name, so "/direct-tv/abc" gives
                            // "abc" and "/direct-tv/a/b" gives "b".
                            if (it.size > 1)
                                DeepLink.DirectTvByNameDeepLink(it.last())
                            else
                                null
                        }
                        "chaine" -> {
                            // The subMenuId value is passed on as the channel's epg id.
                            val epgId = uri.getQueryParameter("subMenuId")
                            if (epgId != null)
                                DeepLink.ChannelHomepageDeepLink(epgId)
                            else
                                null
                        }
                        "categorie" -> {
                            val spotId = uri.getQueryParameter("spotId")
                            if (spotId != null)
                                DeepLink.CategoryDeepLink(spotId)
                            else
                                null
                        }
                        "guide" -> DeepLink.GuideDeepLink
                        "bonus" -> {
                            // A bonus link needs contentId, and without it the branch gives null.
                            val contentId = uri.getQueryParameter("contentId")
                            if (contentId != null)
                                DeepLink.FipBonusDeepLink(contentId)
                            else
                                null
                        }
                        "thematiques" -> {
                            // For "/thematiques?themeId=7" this gives a thematic link for "7", and
                            // without themeId it gives the all-thematics link.
                            val thematicId = uri.getQueryParameter("themeId")
                            if (thematicId != null)
                                DeepLink.ThematicDeepLink(thematicId)
                            else
                                DeepLink.AllThematicsDeepLink
                        }
                        else -> null
                    }
                }
            }
        }
    }

    /**
     * Compares the value with AGGREGATE's label ignoring case, and any other value, unknown ones
     * included, resolves to PROVIDER.
     */
    private fun resolveSource(value: String): Universe {
        return if (!Universe.AGGREGATE.label.equals(value, ignoreCase = true)) {
            Universe.PROVIDER
        } else Universe.AGGREGATE
    }
}
