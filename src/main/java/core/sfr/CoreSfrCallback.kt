/*
 * Collects what CoreSfr asks of its host; the service-call listener is built from reportCallback
 * rather than stored.
 */
package core.sfr

import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.DataResult
import app.error.ServiceCallTrace
import okhttp3.OkHttpClient

/**
 * What the application hands to [CoreSfr]: its HTTP client and where service calls and events are
 * reported. Every member has a default, so `object : CoreSfrCallback {}` reports nothing.
 */
interface CoreSfrCallback {

    /** Receives each CDN call's trace with its result. */
    fun interface ServiceCallListener {
        fun onServiceCallResult(serviceCallTrace: ServiceCallTrace, dataResult: DataResult<*>)
    }

    fun getOkHttpClient(): OkHttpClient? = null

    /**
     * The default listener calls reportCallback() on every result, so overriding only
     * reportCallback, as CoreLibrary does, also redirects service-call traces.
     */
    fun getServiceCallListener(): ServiceCallListener = ServiceCallListener { trace, result -> reportCallback().onResult(trace, result) }

    fun reportCallback(): ReportCallback = object : ReportCallback {}
}
