/*
 * Declares one property and three methods that the device service calls on the app.
 */
package device

import app.report.callback.ReportCallback
import okhttp3.OkHttpClient

/**
 * What the device service needs from the app: the account token sent to Asgard, whether a user is
 * expected to be signed in, where call reports go, and the HTTP client to use.
 */
interface DeviceDataCallback {
    val analyticsHelper: ReportCallback

    /**
     * Nullable, because a token may be unavailable.
     */
    fun getToken(): String?

    fun isAuthenticationExpected(): Boolean

    fun createOkHttpClient(authenticated: Boolean): OkHttpClient
}
