/*
 * Presents a guide entry for a channel as a serializable MediaItem, with the content id as its id
 * and the channel name as its title.
 */
package app.catalog2

import java.io.Serializable
import player.media.MediaItem

class EpgItem(private val contentId: String,
              val serviceId: String,
              val epgId: String,
              val channelName: String,
              val channelNumber: Int,
              val isLive: Boolean,
              val isCatchup: Boolean) : MediaItem, Serializable {

    override val id = contentId
    override val title = channelName

    override fun isSameAs(another: MediaItem): Boolean {
        return another.id == id
    }
}
