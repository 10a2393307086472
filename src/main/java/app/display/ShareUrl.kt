/*
 * Builds a content's public share link from the screen segment, the store, the titles, the id and
 * the universe.
 */
package app.display

import android.text.TextUtils
import app.catalog.ContentDetails
import app.catalog2.PlayerScreen

/**
 * Every path segment after the host is slugified, giving
 * host/segment/store/[series]/title?contentId=ID&universe=NAME.
 */
fun ContentDetails.buildShareUrl(sharingType: PlayerScreen, storeName: String): String {
    val slugStore = HtmlText.slugify(storeName)
    val pathParts = mutableListOf("https://www.videoportal.example", sharingType.urlSegment(), slugStore)
    if (isEpisode) {
        // For an episode the series title wins, and the season title is used only when the series
        // title is empty. With both empty, only the title follows the store.
        when {
            !TextUtils.isEmpty(seriesTitle) -> pathParts.add(HtmlText.slugify(seriesTitle))
            !TextUtils.isEmpty(seasonTitle) -> pathParts.add(HtmlText.slugify(seasonTitle))
        }
    }
    pathParts.add(HtmlText.slugify(title))
    val path = pathParts.joinToString("/")
    return "$path?contentId=$id&universe=${universe.name}"
}
