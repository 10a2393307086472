/*
 * Forwards every broadcast intent, unchanged and whatever its action, to AlertService.enqueueWork;
 * action filtering happens later in AlertJobService.onHandleWork.
 */
package com.dalrera.android.services.alerting.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalrera.android.services.alerting.service.AlertService
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Handle alert intent from other sources than firebase
 */
internal class AlertBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(AlertBroadcastReceiver::class.java)
    }

    /**
     * Deliver broadcast result
     *
     * Enqueue intent from broadcasts to the alert service
     *
     * @param context context where receiver was registered.
     * @param intent to handle
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The only work done in the receiver is enqueueing.
        AlertService.enqueueWork(
            context,
            intent
        )
    }
}
