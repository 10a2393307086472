/*
 * Holds, as one immutable value, the measurement fields that EstatTracker builds for a live or
 * replay session and passes to the player it creates.
 */
package app.estat3

import app.player.Player

data class EstatData(
    val videoDuration: Long,
    val mediaGenre: String,                 // 1 : "Replay", 2 : "Live"
    val serialId: String,

    val genre: String,
    val sousGenre: String,
    val programTitle: String,
    val mediaNameAndlevel5: String,

    val streamingType: Player.PlaybackType, // type de streaming
    val mediaContentId: String,
    val mediaChannelId: String,
    val mediaDiffMode: String,
    val channelVideoId: String
)
