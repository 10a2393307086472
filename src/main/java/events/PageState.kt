/*
 * Logs each page event, then calls every registered callback with it on the calling thread, in the
 * order they were added.
 */
package events

import logging.LoggerFactory
import java.util.concurrent.CopyOnWriteArrayList

/** Page events (an action and its status) sent to the listeners registered for them. */
object PageState {
    private val logger = LoggerFactory.getLogger(PageState::class.java)

    /**
     * The copy-on-write list lets callbacks be added or removed, even during send, without
     * breaking the loop.
     */
    val listeners = CopyOnWriteArrayList<(action: String, status: String) -> Unit>()

    fun send(action: String, status: String) {
        logger.info("page event $action=$status")
        listeners.forEach { it(action, status) }
    }
}
