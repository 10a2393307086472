/*
 * Derives catalog display text from a PlayableCatalog. The subtitle, HD flag and broadcast time
 * read its options only when there is exactly one option and it is a ContentOption; otherwise they
 * give null or false. The next start time scans broadcastItems instead.
 */
package app.display

import android.content.Context
import app.replay.ContentOption
import org.slf4j.LoggerFactory
import playable.BroadcastOnItem
import playable.PlayableCatalog

private val log = LoggerFactory.getLogger("Gen8ContentOptionsExtension")

fun PlayableCatalog.formatFirstSubtitle(): String? = options.singleOrNull()
    ?.let { it as? ContentOption }
    ?.offers
    ?.firstOrNull()
    ?.audioVersion

fun PlayableCatalog.formatBroadcastTime(context: Context): String? = options.singleOrNull()
    ?.let { it as? ContentOption }
    ?.let { option ->
        option.diffusionDate?.let { timestamp ->
            formatDayTime(
                timestamp = timestamp,
                context = context,
                subtitle = option.channelName
            )
        }
    }

/**
 * Items sharing an epgId and start date are deduplicated, and past or missing starts are filtered
 * out. The earliest remaining item wins, with the channel title breaking ties.
 */
fun PlayableCatalog.formatNextStartTime(context: Context): String? = broadcastItems
    .distinctBy { it.epgId to it.startDate }
    .filter { (it.startDate ?: 0) > System.currentTimeMillis() }
    .sortedWith(compareBy(BroadcastOnItem::startDate, BroadcastOnItem::channelTitle))
    .firstOrNull()
    ?.let { next ->
        formatStartTime(
            timestamp = next.startDate ?: return@let null,
            context = context,
            subtitle = next.channelTitle
        )
    }

fun PlayableCatalog.isHd() = options.singleOrNull()
    ?.let { it as? ContentOption }
    ?.offers
    ?.firstOrNull()
    ?.definition
    ?.equals("hd", ignoreCase = true)
    ?: false
