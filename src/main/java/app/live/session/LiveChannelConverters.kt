/*
 * Converts web-service channel, image and stream models into stored channel entities, turns those
 * entities into domain Channel objects, and builds restart stream sets. Each web-service converter
 * first calls isValid() and returns null when it fails. Callers drop those nulls with mapNotNull,
 * so one invalid image or stream is skipped without rejecting its channel. The `!!` assertions
 * after that check throw a NullPointerException if an asserted field is still null.
 */
package app.live.session

import app.channel.Channel
import app.channel.LiveImage
import app.channel.LiveStream
import app.channel.RestartStreams
import com.dalrera.android.tv.live.ws.channels.model.ChannelStreamWsModel
import com.dalrera.android.tv.live.ws.channels.model.ChannelWsModel
import com.dalrera.android.tv.live.ws.channels.model.RestartStreamsWsModel
import com.dalrera.android.tv.live.ws.model.ImageWsModel
import entity.ChannelEntity
import entity.ChannelImagesEntity
import entity.ChannelStreamEntity

private val log = org.slf4j.LoggerFactory.getLogger("LiveChannelsConverters")

/**
 * canCast is true only when restrictions.chromecast is explicitly false, so missing restrictions
 * give false. uhd needs minResolution of at least 2160: 2160 gives true, 1080 or null gives false.
 * Missing aff flags default to false.
 */
fun ChannelWsModel.toChannel() = if(!isValid()) null else {
    ChannelEntity(
            serviceId = serviceId!!,
            id = uniqueTvServiceId!!,
            epgId = epgId!!,
            access = access,
            canCast = restrictions?.chromecast == false,
            uhd = restrictions?.minResolution?.let{  it >= 2160 } ?: false,
            npvr = npvr,
            npvrId = npvrId,
            isAdult = isAdult,
            isStartOver = startOver,
            startOverId = startOverId,
            timeShift = timeShift,
            timeShiftId = timeShiftId,
            sessionControlled = isLimited,
            streamAvailable = streamAvailable,
            streams = streams?.mapNotNull { it.toStreamModel() } ?: emptyList(),
            title = name!!,
            description = description,
            number = zappingId,
            categories = categories ?: emptyList(),
            images = images?.mapNotNull { it.toImage() } ?: emptyList(),
            replayCatalogId =  replayCatalogId,
            isFast = isFast,
            regionCode = region?.code,
            thirdPartyApplicationId = thirdPartyApplication?.id,
            affNpvr = aff?.npvr ?: false,
            affTimeShift = aff?.timeShift ?: false,
            affStartOver = aff?.startOver ?: false
        )
}

fun ImageWsModel.toImage(): ChannelImagesEntity? = if(!isValid()) null else {
    ChannelImagesEntity(type!!, url!!)
}
/**
 * The identifiers cross over here: Channel.id takes the entity's serviceId, and Channel.serviceId
 * takes the entity's id, which toChannel filled from uniqueTvServiceId. Lists are copied into new
 * mutable lists, so changes to the Channel do not touch the entity.
 */
fun ChannelEntity.toChannelInfo(): Channel {
    return Channel(
            id = serviceId,
            epgId = epgId,
            serviceId = id,
            isAccess = access,
            canCast = canCast,
            isUhd = uhd,
            isNpvr = npvr,
            npvrId = npvrId,
            isAdult = isAdult,
            isStartOver = isStartOver,
            startOverId = startOverId,
            isTimeShift = timeShift,
            timeShiftId = timeShiftId,
            isSessionControlled = sessionControlled,
            isStreamAvailable = streamAvailable,
            title = title,
            description = description,
            number = number,
            categories = categories.toMutableList(),
            images = images.map { it.toImageDomain() }.toMutableList(),
            replayCatalogId =  replayCatalogId,
            liveStreams = ArrayList(streams.map { it.toStreamInfoModel() }),
            isFast = isFast,
            regionCode = regionCode,
            thirdPartyApplicationId = thirdPartyApplicationId,
            hasAffOnNpvr = affNpvr,
            hasAffOnTimeShift = affTimeShift,
            hasAffOnStartOver = affStartOver,
    )
}

/**
 * A missing drm becomes "unknown"; format and url are required.
 */
fun ChannelStreamWsModel.toStreamModel(): ChannelStreamEntity? = if(!isValid()) null else {
    ChannelStreamEntity(
            drm = drm ?: "unknown",
            format = format!!,
            url = url!!,
            bitrate = bitrate,
            definition = definition,
            casId = casId,
            casProvider = casProvider,
            casServiceId = casServiceId
    )
}

private fun ChannelImagesEntity.toImageDomain(): LiveImage = LiveImage(type, url)

/**
 * Same field rules as toStreamModel, but it builds the domain LiveStream directly without an
 * entity step.
 */
fun ChannelStreamWsModel.toStreamInfo(): LiveStream? = if(!isValid()) null else {
    LiveStream(
            drm = drm ?: "unknown",
            format = format!!,
            url = url!!,
            bitrate = bitrate,
            definition = definition,
            casId = casId,
            casProvider = casProvider,
            casServiceId = casServiceId
    )
}

/**
 * The arguments are positional, so their order must match the LiveStream constructor.
 */
private fun ChannelStreamEntity.toStreamInfoModel(): LiveStream = LiveStream(drm, format, url, bitrate, definition, casId, casProvider, casServiceId)

/**
 * Null streams give an empty list and invalid streams are dropped; both timestamps pass through
 * unchanged.
 */
fun RestartStreamsWsModel.toRestartStreams() : RestartStreams {
    return RestartStreams(
        streams = this.streams?.mapNotNull { it.toStreamInfo() } ?: emptyList(),
        startTs = this.startTimestamp,
        endTs = this.endTimestamp)
}
