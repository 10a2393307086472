package services.core.setup

import app.error.ServiceCallTrace
import com.dalrera.android.services.common.api.data.DataResult
import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.Event
import org.slf4j.LoggerFactory

/** Logs each traced web-service call with its outcome. */
class Analytics private constructor() {

    fun logServiceCall(trace: ServiceCallTrace, result: DataResult<*>) {
        logger.debug("{} -> {}", trace.serviceName, if (result is DataResult.Success<*>) "success" else "failure")
    }

    companion object {
        private val logger = LoggerFactory.getLogger(Analytics::class.java)
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance

        /** Receives the app's analytics events; with no analytics backend here, each is logged. */
        private val eventLog = object : ReportCallback {
            override fun onEvent(event: Event) {
                logger.debug("event {}", event)
            }
        }

        @JvmStatic
        fun tracker(): ReportCallback = eventLog
    }
}
