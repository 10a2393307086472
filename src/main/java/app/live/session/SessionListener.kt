/*
 * A single-method interface, so a Kotlin lambda can serve as a listener.
 */
package app.live.session

import app.channel.LiveSession

/** Told on the main thread of each change of the live session; null once there is none. */
fun interface SessionListener {
    fun onSessionChanged(session: LiveSession?)
}
