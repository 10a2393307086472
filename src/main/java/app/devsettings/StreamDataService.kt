/*
 * The content and catalogue builders suspend and wrap their result in DataResult, while the
 * channel builders are plain calls. createVodPlaylist takes the same arguments as createVodSource
 * but yields a MultiDrmMediaStream.
 */
package app.devsettings

import app.catalog.Gen8Stream
import app.catalog2.MediaContent
import app.catalog2.RestartData
import app.channel.Channel
import app.channel.Program
import com.dalrera.android.services.common.api.data.DataResult
import player.media.MediaStream
import player.media.MultiDrmMediaStream
import playable.PlayableItem

/** Builds the player's streams of a content, a channel or a list of catalogue streams (StreamRepository). */
interface StreamDataService {
    suspend fun createVodSource(content: MediaContent, item: PlayableItem, time: Int?): DataResult<MediaStream>

    /**
     * Reports the absence of a stream as null rather than as a DataResult.
     */
    fun createLiveSource(channel: Channel): MediaStream?

    suspend fun createOtherSource(content: MediaContent?, streams: List<Gen8Stream>): DataResult<MediaStream>

    suspend fun createVodPlaylist(content: MediaContent, item: PlayableItem, time: Int?): DataResult<MultiDrmMediaStream>

    suspend fun createRestartableLiveSource(channel: Channel, program: Program): DataResult<RestartData>

    fun createLiveStream(channel: Channel): DataResult<RestartData>
}
