/*
 * Everything but serviceDispatcher and httpClient suspends, so the service reads those values from
 * a coroutine; httpClient also takes a timeout.
 */
package analyticsconfig

import app.analytics2.OptInState
import okhttp3.OkHttpClient
import serviceapi.ServiceDispatcher

/** What the analytics service asks the app. */
interface AnalyticsCallback {
    fun serviceDispatcher(): ServiceDispatcher
    suspend fun optInState(): OptInState
    suspend fun advertisingId(): String
    suspend fun accessToken(): String?
    fun httpClient(authenticated: Boolean, timeout: Long): OkHttpClient
    suspend fun isAnalyticsEnabled(): Boolean
    suspend fun versionCode(): String
    suspend fun versionName(): String?
}
