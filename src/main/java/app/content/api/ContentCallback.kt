/*
 * Mixes plain getters with suspend calls: credentials, the authentication check and onTokenExpired
 * need a coroutine, and the rest do not.
 */
package app.content.api

import app.channel2.ProfileCredentials
import app.report.callback.ReportCallback
import okhttp3.OkHttpClient

/** What the catalogue web services (app.cache.OperatorRepository and its repositories) ask the app. */
interface ContentCallback {
    fun getOperator(): String
    fun isNoTracking(): Boolean
    suspend fun getCredentials(): ProfileCredentials
    /** Whether an account is signed in. */
    suspend fun isAuthenticated(): Boolean
    /** Whether a call needing a token is dropped while the token is blank. */
    fun shouldAbort(): Boolean
    /** Whether a call needing a profile is dropped while the profile id is blank. */
    fun shouldAbortOnEmptyProfile(): Boolean
    fun getTracker(): ReportCallback
    suspend fun onTokenExpired()
    /**
     * The flag chooses the client for calls that need authentication.
     */
    fun okHttpClient(authenticated: Boolean): OkHttpClient
}
