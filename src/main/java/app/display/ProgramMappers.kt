/*
 * Maps EPG programs to catalog data and display values. A program with a plurimedia id becomes an
 * EPG-context FipData record, and small helpers pick a secondary text and a resized image URL.
 */
package app.display

import app.catalog.Image
import app.catalog.ContentType
import app.catalog.Universe
import app.catalog2.FipData
import app.channel.Program
import logging.LoggerFactory
import app.media4.AspectRatio

object ProgramMappers {
    private val logger = LoggerFactory.getLogger("ProgramExtension")

    @JvmStatic fun Program.toProgram(): FipData? {
        val plurimediaId = plurimediaId
        if (plurimediaId != null) {
            return FipData(
                id = plurimediaId,
                title = title.orEmpty(),
                universe = Universe.AGGREGATE,
                context = ContentType.EPG,
                images =
                    image?.let { listOf(Image(url = it, format = AspectRatio.RATIO_16_9.value)) }
                        ?: emptyList(),
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber,
                programChannelEpgId = channelEpgId,
                programStartDate = startDateMs,
                programEndDate = endDateMs,
                programIsRestartable = isRestartable,
            )
        } else {
            return null
        }
    }

    /**
     * A null or empty subtitle falls back to the genre, which may itself be null.
     */
    @JvmStatic fun Program.titleOrFallback() = subTitle.takeIf { !it.isNullOrEmpty() } ?: genre

    /**
     * Asks for a 640x360 image by adding h and w query parameters, and a program with no image
     * gives null.
     */
    @JvmStatic fun Program.imageUrl360() = image?.let { "$it?h=360&w=640" }
}
