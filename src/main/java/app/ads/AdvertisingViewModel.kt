package app.ads

import androidx.lifecycle.i1_2
import app.listeners.ResultListener
import events.EventDispatcher

class AdvertisingViewModel : i1_2() {

    /**
     * Both arguments are passed on unchanged, nulls included, to the shared dispatcher.
     */
    fun sendEvent(paramsHolder: ResultListener.ParamsHolder?, uri: String?) {
        EventDispatcher.getInstance().sendEvent(paramsHolder, uri)
    }

    companion object {

        private val LOG = e20.e_2.k(AdvertisingViewModel::class.java)
    }
}
