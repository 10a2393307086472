package app.player2

import android.text.TextUtils
import app.catalog.ContentDetails
import app.catalog2.PlayerScreen
import app.display.HtmlText.slugify

/**
 * Copy of app.display's ContentDetails.buildShareUrl (PlayerResourceLoader.kt, still in unbuilt/), which the
 * trackers call for their page and player urls; drop it once that file is built.
 */
internal fun ContentDetails.buildShareUrl(sharingType: PlayerScreen, storeName: String): String {
    val pathParts = mutableListOf("https://www.videoportal.example", sharingType.urlSegment(), storeName.slugify())
    if (isEpisode && !TextUtils.isEmpty(seriesTitle)) pathParts.add(seriesTitle.slugify())
    pathParts.add(title.slugify())
    return "${pathParts.joinToString("/")}?contentId=$id&universe=${universe.name}"
}
