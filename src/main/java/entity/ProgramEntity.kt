/*
 * Holds one broadcast of a channel, linked by channelId and nextBroadcastId, with start and end
 * times as Long values and optional episode, event, championship and genre details.
 */
package entity

/**
 * Only broadcastId, channelId, both dates and the four Boolean flags are non-null; all other
 * fields may be null, so callers must handle absent titles, numbers and pictures.
 */
data class ProgramEntity(
    val broadcastId: String,
    val plurimediaId: String?,
    val channelId: String,
    val startDate: Long,
    val endDate: Long,
    val title: String?,
    val category: String?,
    val picture: String?,
    val pictureWithTitle: String?,
    val isPrimeTime1: Boolean,
    val isLive: Boolean,
    val nextBroadcastId: String?,
    val isRestartable: Boolean,
    val subTitle: String?,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val moralityLevel: Int?,
    val eventName: String?,
    val eventPlace: String?,
    val eventDate: String?,
    val championshipName: String?,
    val championshipRound: String?,
    val isMultiplexable: Boolean,
    val optaId: String?,
    val optaSdApiId: String?,
    val genre: String?,
)
