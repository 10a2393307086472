/*
 * Answers the live services' account questions with a fixed token and ascId, an
 * always-authenticated state and plain OkHttp clients. It also counts token refreshes so tests can
 * check them.
 */
package app.live

import app.report.callback.ReportCallback
import okhttp3.OkHttpClient

/** The account side the application hands to the live services, as the tests set it. */
class TestAccount(private val token: String?, private val ascId: String? = null) : AuthService {
    var refreshed = 0
    override suspend fun getToken() = token
    override suspend fun getAscId() = ascId
    override suspend fun getOperator(): String? = null
    override fun getOkHttpClient(withBasicAuth: Boolean) = OkHttpClient()
    override fun getWsCallTracker() = object : ReportCallback {}
    override fun isAuthenticated() = true
    override fun shouldAbortOnEmptyToken() = true
    override fun getThematicSortKey(thematic: String, allTitle: String, optionalTitle: String) =
        if (thematic == allTitle) "0" else "1$thematic"
    override suspend fun refreshToken() { refreshed++ }
    override suspend fun onTokenExpired() {}
}
