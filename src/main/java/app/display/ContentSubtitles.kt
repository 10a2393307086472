/*
 * Returns an image reference for a playable item based on its context: live items use their
 * channel's logo, SVOD, VOD and replay items use a small 1:1 store image, and any other context
 * gives null.
 */
package app.display

import android.content.Context
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import playable.PlayableContext
import playable.PlayableItem

object ContentSubtitles {
    @JvmStatic fun subtitleFor(item: PlayableItem, context: Context): String? {
        return when (item.playableContext) {
            PlayableContext.LIVE -> item.channel?.logo
            PlayableContext.SVOD, PlayableContext.VOD, PlayableContext.REPLAY ->
                item.store
                    ?.images
                    ?.getImageUrl(context, TextSize.SMALL, ImageFormat.FORMAT_1_1)
            else -> null
        }
    }
}
