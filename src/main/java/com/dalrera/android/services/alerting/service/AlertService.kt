/*
 * Chooses which JobIntentService class runs alert work. A service found for the alerting
 * service-intent action is preferred, and AlertService itself is used when none is found or
 * enqueueing to it fails. Both routes enqueue with job id settings.jobId + 2.
 */
package com.dalrera.android.services.alerting.service

import app.alerting.Alerting
import app.alerting.AlertingStringIds
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.service.ServiceIntentResolver

/**
 * Handle alert intent from broadcasts or activity result
 *
 *
 * A common service to handle alert intent.
 * Developper can redefine it by using manifest service intent actions.
 */
open class AlertService : AlertJobService() {

    companion object {

        /**
         * Access to service logger
         */
        private val LOGGER2: Logger = LoggerFactory.getLogger(AlertService::class.java)

        /**
         * Enqueue work to named service
         */
        private fun tryEnqueueNamed(context: Context, work: Intent): Boolean {
            // For example, if the resolver finds a service whose component class is
            // com.example.MyAlertService, the work goes there. If it finds none, the component is
            // null or the class cannot be loaded, the result is false.
            return ServiceIntentResolver.findServiceIntent(
                context,
                AlertingStringIds.SERVICE_INTENT_ACTION_ID
            )?.component?.className?.let { clazzName ->
                try {
                    JobIntentService.enqueueWork(
                        context,
                        Class.forName(clazzName),
                        Alerting.requireInstance().settings.jobId + 2,
                        work
                    )
                } catch (e: ClassNotFoundException) {
                    // A missing class returns false without logging so that the default service
                    // takes over; other failures are logged first.
                    return false
                } catch (t: Throwable) {
                    LOGGER2.error("Unable to enqueue alert work to $clazzName", t)
                    return false
                }
                // Reached only when enqueueWork returned without throwing.
                true
            } ?: false
        }

        /**
         * Enqueue work to default service
         */
        private fun enqueueDefault(context: Context, work: Intent) {
            try {
                JobIntentService.enqueueWork(
                    context,
                    AlertService::class.java,
                    Alerting.requireInstance().settings.jobId + 2,
                    work
                )
            } catch (t: Throwable) {
                // After a failure here the error is logged, the work is not enqueued and
                // enqueueWork returns normally.
                LOGGER2.error("Unable to enqueue alert work to default service", t)
            }
        }

        /**
         * Enqueue work to service
         */
        fun enqueueWork(context: Context, work: Intent) {
            // After a successful named enqueue, the default service is skipped.
            if (!tryEnqueueNamed(context, work)) {
                enqueueDefault(context, work)
            }
        }
    }
}
