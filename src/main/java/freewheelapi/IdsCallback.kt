/*
 * The services the ids service takes from its host.
 */
package freewheelapi

import app.report.callback.ReportCallback
import okhttp3.OkHttpClient

/** What the FreeWheel ids service needs from the app: its HTTP client and where call reports go. */
interface IdsCallback {
    /**
     * Returns a client with or without authentication, as the flag asks.
     */
    fun httpClient(authenticated: Boolean): OkHttpClient

    fun serviceCallTracker(): ReportCallback
}
