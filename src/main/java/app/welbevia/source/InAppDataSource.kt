/*
 * getOkHttpClient and getAnalytics have non-null return types, so an implementation must always
 * supply both.
 */
package app.welbevia.source

import app.report.callback.ReportCallback
import okhttp3.OkHttpClient

/** What the in-app messaging service is given by the app: its HTTP client, the user it asks for, where call results go. */
interface InAppDataSource {
    fun getOkHttpClient(): OkHttpClient

    /** The user's identity, null when nobody is signed in. */
    fun getUserId(): String?

    /** The user's line, null without one. */
    fun getSessionId(): String?

    fun getAnalytics(): ReportCallback
}
