/*
 * Two suspending audience reports: reportStart for a linear channel start and reportProgress for
 * on-demand position, where stop marks a report sent on stopping. Both carry a report count, an
 * optional sequence index, the source url and the chosen caption and audio tracks.
 */
package kafka

import mediatype.EncryptionType
import mediatype.TransportType
import mediatype.VideoType

/** Sends the audience reports of what is watched (linear starts, on-demand progress) to the broker. */
interface KafkaBrokerDataService {

    /**
     * Identifies the channel by its service id and logical number; watchedDurationSeconds is in
     * seconds.
     */
    suspend fun reportStart(
        channelName: String?, channelServiceId: String, channelLogicalNumber: Int, groupId: String?,
        videoType: VideoType?, transportType: TransportType?, encryptionType: EncryptionType?, reportCount: Int,
        streamingSourceUrl: String?, captionsTrackId: String?, audioTrackId: String?, sequenceIndex: Int?,
        watchedDurationSeconds: Long?
    )

    /**
     * Position and duration are in milliseconds, unlike the seconds used by reportStart.
     */
    suspend fun reportProgress(
        contentId: String, groupId: String?, storeId: String?, offerId: String?, positionMs: Long, durationMs: Long,
        videoType: VideoType?, transportType: TransportType?, encryptionType: EncryptionType?, mediaType: StreamKind?,
        reportCount: Int, streamingSourceUrl: String?, captionsTrackId: String?, audioTrackId: String?,
        sequenceIndex: Int?, stop: Boolean
    )
}
