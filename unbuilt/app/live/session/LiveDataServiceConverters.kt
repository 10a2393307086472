package app.live.session

import app.channel.Program
import entity.ProgramEntity

fun ProgramEntity.toLiveData(prefix:String?): Program {

    return Program(
            id = broadcastId,
            channelId = channelId,
            startDate = startDate,
            endDate = endDate,
            title = title,
            category = category,
            picture = picture.let {
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    prefix?.let { p -> p + it } ?: it}
            },
            pictureWithTitle = pictureWithTitle.let {
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    prefix?.let { p -> p + it } ?: it}
            },
            isPrimeTime = isPrimeTime1,
            isLive = isLive,
            nextBroadcastId = nextBroadcastId,
            isRestartable = isRestartable,
            subtitle = subTitle,
            plurimediaId = plurimediaId,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            moralityLevel = moralityLevel,
            eventName = eventName,
            eventPlace = eventPlace,
            eventDate = eventDate,
            championshipName = championshipName,
            championshipRound = championshipRound,
            isMultiplexable = isMultiplexable,
            optaId = optaId,
            optaSdApiId = optaSdApiId,
            genre = genre
    )
}
