/*
 * Four plain states; the enum itself enforces no transitions between them.
 */
package app.channel

/** State of the live session of the channel being watched (see LiveSessionManager). */
enum class LiveSessionState {
    STOPPED,
    CONNECTING,
    CONNECTED,
    ABORTED
}
