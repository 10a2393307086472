/*
 * Runs queued alert intents in the background and dispatches them by action. A parsed ALERT intent
 * goes to handleAlert. A parsed ALERT_CALLBACK intent goes to handleClick with its source and
 * action extras. Any other action goes to handleUnknownIntent, and intents that AlertIntents
 * cannot parse are skipped.
 */
package com.dalrera.android.services.alerting.service

import app.alerting.Alerting
import app.alerting.AlertingStringIds
import alertintent.AlertIntents
import android.content.Intent
import androidx.core.app.JobIntentService
import com.dalrera.android.services.common.api.data.Event
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Handle alert intent from broadcasts or activity result
 */
abstract class AlertJobService : JobIntentService() {

    companion object {
        /**
         * Access to service logger
         */
        private val LOGGER: Logger = LoggerFactory.getLogger(AlertJobService::class.java)
    }

    override fun onHandleWork(intent: Intent) {
        // An IllegalStateException ends the work with no report, while any other Throwable leads
        // to the error event below.
        try {
            when (intent.action) {
                "com.dalrera.services.alerting.ALERT" -> {
                    AlertIntents.fromIntent(intent)?.let {
                        Alerting.requireInstance().repository.handleAlert(it)
                    }
                }
                "com.dalrera.services.alerting.ALERT_CALLBACK" -> {
                    AlertIntents.fromIntent(intent)?.let {
                        Alerting.requireInstance().repository.handleClick(
                            intent.getStringExtra("com.dalrera.services.alerting.ALERT_CALLBACK.source"),
                            intent.getStringExtra("com.dalrera.services.alerting.ALERT_CALLBACK.action"),
                            it
                        )
                    }
                }
                else -> Alerting.requireInstance().repository.handleUnknownIntent()
            }
        } catch (e: IllegalStateException) {
        } catch (e: Throwable) {
            // The error report reaches the singleton, its settings context and a string resource
            // again, so it is guarded separately. A failure while building or logging the event
            // ends the work without propagating.
            try {
                Alerting.requireInstance().adapter.logEvent(
                    Event.newBuilder().typeError().key(
                        Alerting.requireInstance().settings.context.getString(
                            AlertingStringIds.EVENT_KEY_ID
                        )
                    ).valueError(
                        3,
                        -1
                    )
                        .addToKvStore(e).build()
                )
            } catch (t: Throwable) {

            }
        }
    }
}
