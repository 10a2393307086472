/*
 * Contract the live services use for account data and transport: suspending getters for the token,
 * ASC id and operator, an OkHttpClient with or without basic auth, a report callback, a thematic
 * sort key, and suspending hooks to refresh the token or respond to its expiry.
 */
package app.live

import app.report.callback.ReportCallback
import okhttp3.OkHttpClient

/**
 * What the live services (channels, EPG, live session) ask of the application: the account's
 * token and ids, the HTTP client and the report callback.
 */
interface AuthService {
    suspend fun getToken(): String?

    suspend fun getAscId(): String?

    suspend fun getOperator(): String?

    fun getOkHttpClient(withBasicAuth: Boolean): OkHttpClient

    fun getWsCallTracker(): ReportCallback

    fun isAuthenticated(): Boolean

    /** Aborts service-plan calls instead of calling without a token. */
    fun shouldAbortOnEmptyToken(): Boolean

    /** Key the thematic chips are sorted by ("all" and the optional favourites first). */
    fun getThematicSortKey(thematic: String, allTitle: String, optionalTitle: String): String

    suspend fun refreshToken()

    suspend fun onTokenExpired()
}
