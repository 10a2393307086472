/*
 * Maps a player MediaStream to the analytics MediaContent. A null stream, null content or null
 * stream type gives UndeterminedMediaContent. Catalog content in VOD or REPLAY becomes an unlinear
 * item with its group, store and offer ids, the mapped stream kind and the source URL. EPG items
 * become linear items with the channel service id, title and number. Anything else is unsupported
 * and keeps only its id.
 */
package app.playback.mapping

import app.catalog2.EpgItem
import app.catalog2.MediaContent as CatalogMediaContent
import app.media2.MediaContent
import logging.LoggerFactory
import player.media.MediaStream

class DefaultPlaybackItemMapper : PlaybackItemMapper {
    companion object {
        private val logger = LoggerFactory.getLogger(DefaultPlaybackItemMapper::class.java)
    }

    override fun toPlaybackItem(mediaStream: MediaStream?): MediaContent {
        if (mediaStream == null) return MediaContent.UndeterminedMediaContent
        val mediaContent = mediaStream.mediaContent ?: return MediaContent.UndeterminedMediaContent
        val id = mediaContent.id

        return when (mediaContent) {
            is CatalogMediaContent -> {
                when (val streamType = mediaStream.streamType) {
                    null -> MediaContent.UndeterminedMediaContent
                    // The three nulls are fields this mapper has no source for.
                    MediaStream.StreamType.VOD, MediaStream.StreamType.REPLAY -> MediaContent.UnlinearKafkaBrokerMediaContent(id, mediaContent.groupId, mediaContent.storeId, mediaContent.offerId, null, null, null, mediaType = streamType.toStreamType(), streamingSourceUrl = mediaStream.uri?.toString())
                    else -> MediaContent.UnsupportedKafkaBrokerMediaContent(id)
                }
            }
            is EpgItem -> MediaContent.LinearKafkaBrokerMediaContent(id, channelServiceId = mediaContent.serviceId, channelName = mediaContent.title, channelLogicalNumber = mediaContent.channelNumber, groupId = null, videoType = null, transportType = null, encryptionType = null, streamingSourceUrl = mediaStream.uri?.toString())
            else -> MediaContent.UnsupportedKafkaBrokerMediaContent(id)
        }
    }

}
