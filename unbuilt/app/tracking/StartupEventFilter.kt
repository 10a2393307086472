/*
 * Drops "/error" events while awaitingStartup is set, until an "/init", "/start" or
 * "/offlineEvents" event clears it. Every other event, and every event once the flag is cleared,
 * goes to the base filter's accept.
 */
package app.tracking

import app.events.TrackingEvent

open class StartupEventFilter : EventFilter() {
    override fun handle(event: TrackingEvent?) {}

    // Until a startup event has been seen, "/error" events are dropped.
    override fun accept(event: TrackingEvent?): Boolean {
        if (awaitingStartup && event != null) {
            if (ignoredPaths.contains(event.path)) {
                awaitingStartup = false
            } else if (event.path == "/error") {
                return false
            }
        }
        return super.accept(event)
    }

    companion object {
        private val ignoredPaths = listOf("/init", "/start", "/offlineEvents")
    }
}
