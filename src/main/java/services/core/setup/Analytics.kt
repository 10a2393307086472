package services.core.setup

import app.error.ServiceCallTrace
import app.report.callback.AnalyticsReporter
import app.report.callback.ReportCallback
import app.service2.ServiceLocator
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.DataResult
import org.slf4j.LoggerFactory
import services.CoreServices

/** Logs each traced web-service call with its outcome, and the events; a "settings" event's value is kept in the app's settings store. */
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
                if (event.type == "settings") ServiceLocator.getService(CoreServices.getInstance().settings.context).putString(event.type, event.key, event.value)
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
