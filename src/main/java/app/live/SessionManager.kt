package app.live

import app.channel.Channel
import app.live.session.SessionListener

/** Keeps the live session of the watched channel open with the session server. */
interface SessionManager {
    fun addListener(listener: SessionListener)

    fun removeListener(listener: SessionListener)

    fun onChannelChanged(channel: Channel, skipConnection: Boolean)

    fun stop()
}
