package app.report.callback

import app.error.ServiceCallTrace
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event

/**
 * Every callback has an empty default body, so an implementer overrides only the notifications it
 * needs; onError may receive a null error.
 */
interface ReportCallback {

    /**
     * Called with the result of the call traced by [report]
     * @param report the trace of the call
     * @param dataResult the result of the call
     */
    fun onResult(report: ServiceCallTrace, dataResult: DataResult<*>) {}

    /**
     * Called when an event occurs
     * @param event the event that occurred
     */
    fun onEvent(event: Event) {}
    /**
     * Called with the error of the call traced by [report]
     * @param report the trace of the call
     * @param error the error of the call, if any
     */
    fun onError(report: ServiceCallTrace, error: DataError<*>?) {}
}
