/*
 * Pairs a channel id with its live session state and optional abort reason.
 */
package app.channel

data class LiveSession(
    val channelId: String,
    val liveSessionState: LiveSessionState,
    val abortReason: ConnectionState?,
)
