/*
 * Maps player stream types onto analytics stream kinds: LIVE_RESTART reports as LIVE, OTG reports
 * as VOD, and any unlisted type gives null.
 */
package app.playback.mapping

import kafka.StreamKind
import player.media.MediaStream

fun MediaStream.StreamType.toStreamType(): StreamKind? {
    return when (this) {
        MediaStream.StreamType.VOD -> StreamKind.VOD
        MediaStream.StreamType.REPLAY -> StreamKind.REPLAY
        MediaStream.StreamType.NPVR -> StreamKind.NPVR
        MediaStream.StreamType.LIVE -> StreamKind.LIVE
        MediaStream.StreamType.LIVE_RESTART -> StreamKind.LIVE
        MediaStream.StreamType.RADIO -> StreamKind.RADIO
        MediaStream.StreamType.OTG -> StreamKind.VOD
        else -> null
    }
}
