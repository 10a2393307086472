/*
 * A ViewModel that hands advertising events to the shared event dispatcher instance.
 */
package app.ads

import androidx.lifecycle.ViewModel
import app.listeners.ResultListener
import events.EventDispatcher

class AdvertisingViewModel : ViewModel() {

    fun sendEvent(paramsHolder: ResultListener.ParamsHolder?, uri: String?) {
        // Passes both arguments on unchanged, nulls included.
        EventDispatcher.getInstance().sendEvent(paramsHolder, uri)
    }

    companion object {

        private val LOG = org.slf4j.LoggerFactory.getLogger(AdvertisingViewModel::class.java)
    }
}
