/*
 * Classifies content as REPLAY or EPISODES from content type and media kind, else null.
 */
package app.catalog2

import app.catalog.ContentType
import app.media4.MediaKind

enum class ItemKind {
    REPLAY, EPISODES;

    companion object {
        fun resolve(contentType: ContentType?, mediaKind: MediaKind?) = when {
            contentType == ContentType.REPLAY && mediaKind == MediaKind.SHOW -> REPLAY
            contentType == ContentType.REPLAY && mediaKind == MediaKind.SEASON -> EPISODES
            // SVOD and TVOD map to EPISODES whatever the media kind, including null.
            contentType == ContentType.SVOD || contentType == ContentType.TVOD -> EPISODES

            else -> null
        }
    }
}
