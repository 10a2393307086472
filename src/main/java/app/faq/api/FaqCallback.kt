/*
 * Gives the help service its base URL, its HTTP client and the ReportCallback that gets each
 * call's result.
 */
package app.faq.api

import app.report.callback.ReportCallback
import okhttp3.OkHttpClient

/** What the help service needs from the app: the help web service's address, its HTTP client and where call reports go. */
interface FaqCallback {
    val analyticsHelper: ReportCallback

    fun getFaqUrl(): String

    fun createOkHttpClient(): OkHttpClient
}
