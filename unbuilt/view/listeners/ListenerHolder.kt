/*
 * Keeps view listeners in the order they were added and notifies them from the last added to the
 * first; removal drops the first equal entry.
 */
package view.listeners

/**
 * Listener holder
 */
internal class ListenerHolder {

    private val listeners = mutableListOf<ViewListener>()

    /**
     * Duplicates are kept, so a listener added twice is notified twice and needs two removals.
     */
    fun addListener(listener: ViewListener) {
        listeners.add(listener)
    }

    fun notifyListeners() {
        // Walking the indices backwards means a listener that removes itself during notification
        // does not shift the ones still to be called.
        for (i in listeners.indices.reversed()) {
            listeners[i].onNotified()
        }
    }

    fun removeListener(listener: ViewListener) {
        listeners.remove(listener)
    }
}
