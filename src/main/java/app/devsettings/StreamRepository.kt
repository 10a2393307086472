/*
 * Builds playable stream descriptions for VOD, replay, live, live-restart and other content by
 * turning catalog offers or channel stream entries into MediaStream or MultiDrmMediaStream
 * objects, mostly wrapped in DataResult. Two private builders do the shared work: buildDashSource
 * picks a single Widevine DASH descriptor, while buildSourceList keeps a whole descriptor list and
 * drops PlayReady entries unless allowPlayReady is set. Public methods first settle the stream
 * type and gather descriptors, and then turn a null builder result into a NoStream failure.
 * Restart requests go to the channel repository, and the program times are then converted into
 * offsets inside the returned restart window.
 */
package app.devsettings

import android.net.Uri
import androidx.annotation.WorkerThread
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import live.ChannelRepository
import app.channel.Channel
import app.channel.LiveError
import app.channel.Program
import app.display.isClearStream
import app.display.toChannelSummary
import app.player.error.LiveStreamError
import playable.PlayableContext
import playable.PlayableItem
import app.catalog2.MediaContent
import app.catalog2.RestartData
import player.media.MediaItem
import player.media.MediaStream
import player.media.MultiDrmMediaStream
import player.media.StreamDescriptor
import app.catalog.Gen8Stream
import logging.LoggerFactory

/**
 * The repository is obtained through a function on every restart call instead of being held.
 * allowPlayReady only affects buildSourceList.
 */
class StreamRepository(
    private val getLiveChannelsDataService: () -> ChannelRepository,
    private val allowPlayReady: Boolean,
) : StreamDataService {

    companion object {
        private val LOG = LoggerFactory.getLogger(StreamRepository::class.java)
    }

    /**
     * Returns null when no descriptor is both Widevine and DASH. Otherwise the first match wins,
     * so the order of the sources sets the preference. The base URI is taken from the chosen
     * descriptor.
     */
    private fun buildDashSource(
        streamType: MediaStream.StreamType,
        mediaItem: MediaItem?,
        entitlementId: String? = null,
        sources: List<StreamDescriptor>,
    ): MediaStream? {
        if( sources.isEmpty()) {
            return null
        }

        val source = sources.firstOrNull {
            it.protection == MediaStream.DrmType.WIDEVINE && it.protocol == MediaStream.StreamProtocol.DASH
        } ?: return null

        return MediaStream.newBuilder()
            .setDescriptor(source)
            .setStreamType(streamType)
            .setBaseUri(source.uri.toString())
            .apply { if(mediaItem != null) setMediaContent(mediaItem) }
            .apply { if(entitlementId != null) setEntitlementId(entitlementId) }
            .build()
    }

    /**
     * Keeps the descriptors in their given order. Returns null when the input is empty or when
     * filtering removes everything, for example a list that holds only PlayReady entries while
     * allowPlayReady is false. The URI is set only when baseUri is passed.
     */
    private fun buildSourceList(
        streamType: MediaStream.StreamType,
        mediaItem: MediaItem?,
        entitlementId: String? = null,
        baseUri: Uri? = null,
        sources: List<StreamDescriptor>,
    ): MultiDrmMediaStream? {
        if( sources.isEmpty()) {
            return null
        }

        // Both branches copy the descriptors into a new mutable list, so the caller's list is not
        // handed to the builder.
        val srcs = if(allowPlayReady){
            sources.toMutableList()
        } else {
            sources.filter { it.protection != MediaStream.DrmType.PLAYREADY }.toMutableList()
        }

        if (srcs.isEmpty())  {
            return null
        }

        return MultiDrmMediaStream.builder()
            .setStreamType(streamType)
            .setDescriptors(srcs)
            .apply { if(mediaItem != null) setMediaContent(mediaItem) }
            .apply { if(entitlementId != null) setEntitlementId(entitlementId) }
            .apply { if(baseUri != null) setUri(baseUri) }
            .build()
    }

    /**
     * VOD, SVOD and PACK contexts map to a VOD stream and REPLAY maps to REPLAY. Any other context
     * fails with NoContext before any offer lookup. Checks run in the order NoContext, NoOffer,
     * NoStream.
     */
    @WorkerThread
    override suspend fun createVodSource(content: MediaContent, item: PlayableItem, time: Int?): DataResult<MediaStream> {
        val streamType = when (item.playableContext ) {
            PlayableContext.VOD,
            PlayableContext.SVOD,
            PlayableContext.PACK -> MediaStream.StreamType.VOD
            PlayableContext.REPLAY -> MediaStream.StreamType.REPLAY
            else -> null
        }

        if(streamType == null) {
            return DataResult.Failure(DataError.AppError(LiveStreamError.NoContext))
        }

        // A null option and an option without a playable offer both give NoOffer.
        val holder = item.option?.findPlayableOffer()
        if(holder == null ) {
            return DataResult.Failure(DataError.AppError(LiveStreamError.NoOffer))
        }

        val source = buildDashSource(streamType, content, sources = MediaSources.getSourcesFromHolder(holder))

        return if (source != null) {
            DataResult.Success(source)
        } else {
            DataResult.Failure(DataError.AppError(LiveStreamError.NoStream))
        }
    }

    /**
     * Applies the same context and offer checks as createVodSource, but returns every allowed DRM
     * descriptor instead of one Widevine DASH source.
     */
    @WorkerThread
    override suspend fun createVodPlaylist(content: MediaContent, item: PlayableItem, time: Int?): DataResult<MultiDrmMediaStream> {
        val streamType = when (item.playableContext ) {
            PlayableContext.VOD,
            PlayableContext.SVOD,
            PlayableContext.PACK -> MediaStream.StreamType.VOD
            PlayableContext.REPLAY -> MediaStream.StreamType.REPLAY
            else -> null
        }

        if(streamType == null) {
            return DataResult.Failure(DataError.AppError(LiveStreamError.NoContext))
        }

        val holder = item.option?.findPlayableOffer()
        if(holder == null ) {
            return DataResult.Failure(DataError.AppError(LiveStreamError.NoOffer))
        }

        val source = buildSourceList(streamType, content, sources = MediaSources.getSourcesFromHolder(holder))
        return if (source != null) {
            DataResult.Success(source)
        } else {
            DataResult.Failure(DataError.AppError(LiveStreamError.NoStream))
        }
    }

    /**
     * Unlike the other builders, this signals a missing Widevine DASH live entry with null rather
     * than a DataResult failure.
     */
    @WorkerThread
    override fun createLiveSource(channel: Channel): MediaStream?  {
        return buildDashSource(MediaStream.StreamType.LIVE, channel.toChannelSummary(), sources = MediaSources.mapStreamEntries(channel.liveStreams))
    }

    @WorkerThread
    override suspend fun createRestartableLiveSource(channel: Channel, program: Program): DataResult<RestartData> {
        // A channel without startOverId fails at once, and the repository is not called.
        val scheduleId = channel.startOverId ?: return DataResult.Failure(DataError.AppError(LiveStreamError.ChannelNotRestartableError))
        val startTime: Long = program.startDateMs
        // For an on-air program the end is null, so the restart window requested from the
        // repository has no fixed end.
        val endTime: Long? = if ( program.isOnAir ) { null } else { program.endDateMs }

        val result = getLiveChannelsDataService().restartStreams(scheduleId, startTime, endTime)

        return when (result) {
            is DataResult.Success -> {
                val restart = result.result
                val isLive = program.isOnAir

                // Only a restart of a finished program carries this fixed entitlement id. A live
                // restart carries none.
                val entitlementId = if (isLive) null else "VIRTUAL_ENTITLEMENT_RESTART_NOT_LIVE"

                val source = buildSourceList(MediaStream.StreamType.LIVE_RESTART, channel.toChannelSummary(), entitlementId, sources = MediaSources.mapStreamEntries(restart.streams))

                if(source != null) {
                    // The offsets place the program inside the returned window. If restart.startTs
                    // is 30000 ms before the program start, startOffset is 30000, and if the
                    // window opens later the offset is clamped to 0. Likewise, restart.endTs 20000
                    // ms after the program end gives endOffset 20000. An on-air program always
                    // gets 0.
                    val startOffset: Long = Math.max(program.startDateMs - restart.startTs, 0L)
                    val endOffset: Long = if (isLive) 0L else Math.max(restart.endTs - program.endDateMs, 0L)
                    DataResult.Success(RestartData(source, startOffset, endOffset, channel, program, !isLive))
                } else {
                    DataResult.Failure(DataError.AppError(LiveStreamError.NoStream))
                }
            }

            is DataResult.Failure -> {
                // Repository app errors are wrapped in RestartStreamError with their LiveError
                // kept. Every other error kind becomes UnknownError.
                if (result.error is DataError.AppError) {
                    val appError: LiveError = result.error.appError as LiveError
                    DataResult.Failure((DataError.AppError(LiveStreamError.RestartStreamError(appError))) )
                } else {
                    DataResult.Failure(DataError.AppError(LiveStreamError.UnknownError))
                }
            }
        }
    }

    /**
     * Wraps a plain live stream as RestartData with zero offsets, no program and the not-live flag
     * false, so it has the same shape as a restart result.
     */
    @WorkerThread
    override fun createLiveStream(channel: Channel): DataResult<RestartData> {
        val source = buildSourceList(MediaStream.StreamType.LIVE, channel.toChannelSummary(), sources = MediaSources.mapStreamEntries(channel.liveStreams))
        return if( source != null) {
            DataResult.Success(RestartData(source, 0L, 0L, channel, null, false))
        } else {
            DataResult.Failure(DataError.AppError(LiveStreamError.NoStream))
        }
    }

    @WorkerThread
    override suspend fun createOtherSource(content: MediaContent?, streams: List<Gen8Stream>): DataResult<MediaStream> {
        // Only the first clear stream is used. Protected streams are never chosen here.
        val stream = streams.firstOrNull { it.isClearStream() }

        if (stream != null) {
            val builder: MediaStream.Builder = MediaStream.newBuilder()
                .setUri(stream.url)
                .setStreamType(MediaStream.StreamType.OTHER)
                .setProtocol(MediaSources.parseStreamFormat(stream.format))
                .setProtection(MediaSources.parseDrmType(stream.drm))
            if(content != null){
                builder.setMediaContent(content)
            }

            return DataResult.Success(builder.build())
        }

        // An empty list gives NoStream, while a list that holds only non-clear streams gives
        // NoSupportedStream.
        return if (streams.isEmpty()) {
            DataResult.Failure(DataError.AppError(LiveStreamError.NoStream))
        } else {
            DataResult.Failure(DataError.AppError(LiveStreamError.NoSupportedStream))
        }
     }


}
