package app.devsettings

import app.catalog.Gen8Stream
import app.catalog2.MediaContent
import app.channel.Channel
import com.dalrera.android.services.common.api.data.DataResult
import player.media.MediaStream
import playable.PlayableItem

/** Builds the player's streams of a content, a channel or a list of catalogue streams (StreamRepository). */
interface StreamDataService {
    suspend fun createVodSource(content: MediaContent, item: PlayableItem, time: Int?): DataResult<MediaStream>

    fun createLiveSource(channel: Channel): MediaStream?

    suspend fun createOtherSource(content: MediaContent?, streams: List<Gen8Stream>): DataResult<MediaStream>
}
