package app.devsettings

import android.net.Uri
import app.channel.LiveStream
import player.media.MediaStream
import player.media.StreamDescriptor
import playable.PlayableItemOptionOffer

/**
 * Public entry points that delegate to the private helpers below; each list mapper keeps input
 * order and returns an empty list for empty input.
 */
object MediaSources {

    fun getSourcesFromHolder(holder: PlayableItemOptionOffer): List<StreamDescriptor> =
        buildMediaItems(holder)

    /**
     * Matching is exact and case-sensitive, so "widevine", "PR" or an empty string all give NONE.
     */
    fun parseDrmType(raw: String): MediaStream.DrmType = parseDrmType2(raw)

    /**
     * Only all-lower or all-upper spellings match; "Hls" gives UNKNOWN, and "hss" maps to SS.
     */
    fun parseStreamFormat(raw: String): MediaStream.StreamProtocol = parseStreamFormat2(raw)

    /**
     * Unlike the offer path, this one keeps FairPlay streams; only an empty URL drops an entry.
     */
    fun mapStreamEntries(entries: List<LiveStream>): List<StreamDescriptor> =
        buildMediaItemsFromEntries(entries)

    // ── Private helpers ──────────────────────────────────────────────────────

    /**
     * Converts a [PlayableItemOptionOffer]'s stream list into [StreamDescriptor]s.
     * Streams without a URL and FairPlay streams are filtered out.
     */
    private fun buildMediaItems(holder: PlayableItemOptionOffer): List<StreamDescriptor> =
        holder.streams
            .filter { it.url.isNotEmpty() && !it.drm.equals("fairplay", ignoreCase = true) }
            .map { stream ->
                StreamDescriptor(
                    uri = Uri.parse(stream.url),
                    protocol = parseStreamFormat2(stream.format),
                    protection = parseDrmType2(stream.drm)
                )
            }

    /**
     * Maps the raw `drm` string to a [MediaStream.DrmType].
     * `"pr"` / `"PLAYREADY"` map to PlayReady, `"WIDEVINE"` to Widevine.
     */
    private fun parseDrmType2(raw: String): MediaStream.DrmType = when (raw) {
        "pr", "PLAYREADY" -> MediaStream.DrmType.PLAYREADY
        "WIDEVINE" -> MediaStream.DrmType.WIDEVINE
        else -> MediaStream.DrmType.NONE
    }

    /**
     * Parses the `format` string (`"hls"` / `"dash"` / `"hss"`, either case) into a [MediaStream.StreamProtocol].
     */
    private fun parseStreamFormat2(raw: String): MediaStream.StreamProtocol = when (raw) {
        "hls", "HLS" -> MediaStream.StreamProtocol.HLS
        "dash", "DASH" -> MediaStream.StreamProtocol.DASH
        "hss", "HSS" -> MediaStream.StreamProtocol.SS
        else -> MediaStream.StreamProtocol.UNKNOWN
    }

    /**
     * Converts a list of [LiveStream] into [StreamDescriptor]s, skipping streams without a URL.
     */
    private fun buildMediaItemsFromEntries(entries: List<LiveStream>): List<StreamDescriptor> =
        entries
            .filter { it.url.isNotEmpty() }
            .map { stream ->
                StreamDescriptor(
                    uri = Uri.parse(stream.url),
                    protocol = parseStreamFormat2(stream.format),
                    protection = parseDrmType2(stream.drm)
                )
            }
}
