/*
 * Forwards job states and ad events to events.PageState.send.
 */
package app.media

/** Reports a background job's state (category, job name, state) as a page event. */
object PageState {
    fun showDialog(category: String, name: String, state: String) {
        // ("sync", "epg", "done") sends the event "sync/epg" with "done".
        events.PageState.send("$category/$name", state)
    }

    /** Sends an ad event with its details (ads2.AdsManager.sendEvent); ignoreLog drops it. */
    fun logEvent(event: String, metadata: String?, position: String?, properties: Map<String, String>?, ignoreLog: Boolean) {
        if (ignoreLog) return
        // Null parts are dropped and the rest joined by spaces: metadata "m", no position and
        // properties {a=1} give "m {a=1}".
        events.PageState.send(event, listOfNotNull(metadata, position, properties?.toString()).joinToString(" "))
    }
}
