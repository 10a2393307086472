/*
 * Maps a stored program entity to the domain Program and resolves its two picture paths against an
 * optional prefix. Note that the entity's category becomes genre and its genre becomes subGenre.
 */
package app.live.session

import app.channel.Program
import entity.ProgramEntity

/**
 * prefix is put in front of each non-empty picture path; a null prefix keeps the path as it is.
 */
fun ProgramEntity.toLiveData(prefix:String?): Program {

    return Program(
            id = broadcastId,
            channelEpgId = channelId,
            startDateMs = startDate,
            endDateMs = endDate,
            title = title,
            genre = category,
            image = picture.let {
                // A null or empty path gives null even when a prefix is set, so no image is ever
                // just the bare prefix. Example: prefix "p/" and picture "a.jpg" give "p/a.jpg".
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    prefix?.let { p -> p + it } ?: it}
            },
            imageWithTitle = pictureWithTitle.let {
                // Same rule as image: an empty pictureWithTitle gives null, otherwise the prefix,
                // if any, is put in front of it.
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    prefix?.let { p -> p + it } ?: it}
            },
            isPrimeTime1 = isPrimeTime1,
            isLive = isLive,
            nextBroadcastId = nextBroadcastId,
            isRestartable = isRestartable,
            subTitle = subTitle,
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
            subGenre = genre
    )
}
