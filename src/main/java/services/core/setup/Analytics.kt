package services.core.setup

import app.error.ServiceCallTrace
import app.report.callback.AnalyticsReporter
import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.DataResult
import org.slf4j.LoggerFactory

/** Logs each traced web-service call with its outcome, and the player's events. */
class Analytics private constructor() : ReportCallback, AnalyticsReporter {

    override fun onEvent(event: Event) = events.onEvent(event)

    fun logServiceCall(trace: ServiceCallTrace, result: DataResult<*>) {
        logger.debug("{} -> {}", trace.serviceName, if (result is DataResult.Success<*>) "success" else "failure")
    }

    companion object {
        private val logger = LoggerFactory.getLogger(Analytics::class.java)
        private val instance = Analytics()
        private val events = object : ReportCallback {
            override fun onEvent(event: Event) {
                logger.debug("event {}", event)
            }
        }

        @JvmStatic
        fun getInstance(): Analytics = instance

        /** Where screens report their events. */
        @JvmStatic
        fun reportCallback(): ReportCallback = events

        @JvmStatic
        fun tracker(): ReportCallback = events
    }
}
