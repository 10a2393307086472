/*
 * Supplies the eStat service with an HTTP client, with or without authentication, and with the
 * ReportCallback that gets its call results.
 */
package app.estat.api

import app.report.callback.ReportCallback
import okhttp3.OkHttpClient

/** What the eStat ids service needs from the app: its HTTP client and where call reports go. */
interface EstatCallback {
    fun createHttpClient(authenticated: Boolean): OkHttpClient

    fun getResultListener(): ReportCallback
}
