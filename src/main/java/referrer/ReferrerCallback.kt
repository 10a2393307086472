package referrer

import services.api.EventManager

/** What the install referrer manager asks of the application. */
interface ReferrerCallback {
    fun getEventManager(): EventManager
}
