/*
 * A process-wide singleton that forwards each report to the one ResultListener currently set; the
 * listener can be replaced at any time.
 */
package events

import app.listeners.ResultListener

/**
 * Hands a user's report (its holder's values and its subject) to the report listener the services core registers
 * (cdn.ErrorReporter, CoreSfr's more-info repository); with none registered a report goes nowhere.
 */
class EventDispatcher private constructor() {

    /**
     * Volatile, so sendEvent on another thread sees a newly set listener.
     */
    @Volatile
    var listener: ResultListener? = null

    fun sendEvent(paramsHolder: ResultListener.ParamsHolder?, uri: String?) {
        listener?.notify(paramsHolder, uri)
    }

    companion object {
        private val INSTANCE = EventDispatcher()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
