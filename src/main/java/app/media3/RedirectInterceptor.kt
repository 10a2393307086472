/*
 * Follows 302 redirects by hand for the OkHttp chain and reports URL changes to the listener. A
 * followed 302 records its Location, so later requests to the same source URL go straight to that
 * target. Other responses report the request URL, flagged as new when its host differs from the
 * last one seen. reset clears this state.
 */
package app.media3

import player.PlayerEventListener
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import org.slf4j.LoggerFactory

internal class RedirectInterceptor(
    private val listener: PlayerEventListener?
) : Interceptor {

    companion object {
        private val logger = LoggerFactory.getLogger(RedirectInterceptor::class.java)
    }

    /**
     * redirectPath holds the scheme and redirectPathPrefix the encoded path.
     */
    private var lastHost: String? = null
    private var redirectSourceUrl: HttpUrl? = null
    private var redirectHost: String? = null
    private var redirectPath: String? = null
    private var redirectPathPrefix: String? = null
    private var redirectQuery: String? = null

    private fun notifyUrlChange(url: HttpUrl, newUrl: Boolean) {
        listener?.onStreamUrlChanged(url.toString(), url.host, newUrl)
    }

    fun reset() {
        lastHost = null
        redirectSourceUrl = null
        redirectHost = null
        redirectPath = null
        redirectPathPrefix = null
        redirectQuery = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Requests to an already redirected URL go straight to the stored redirect target
        if (request.url == redirectSourceUrl && redirectHost != null && redirectPath != null && redirectQuery != null) {
            // The shortcut needs a recorded query, so a target without one takes the normal 302
            // path every time.
            val url = HttpUrl.Builder()
                .scheme(redirectPath!!)
                .host(redirectHost!!)
                .encodedPath(redirectPathPrefix!!)
                .query(redirectQuery)
                .build()

            return chain.proceed(request.newBuilder()
                .url(url)
                .build()
            )
        }

        val response = chain.proceed(request)

        if (response.code == 302) {
            // The source URL is recorded even when Location is missing or cannot be parsed; in
            // that case the 302 response itself is returned.
            redirectSourceUrl = request.url
            response.header("Location", null)?.let { locationHeader ->
                locationHeader.toHttpUrlOrNull()?.let { redirectUrl ->
                    redirectHost = redirectUrl.host
                    redirectPath = redirectUrl.scheme
                    redirectPathPrefix =
                        redirectUrl.encodedPath
                    redirectQuery = redirectUrl.query
                    notifyUrlChange(redirectUrl, true)
                    // The 302 response is closed before following so its connection is released. A
                    // further redirect from the target is not followed again.
                    response.close()
                    return chain.proceed(request.newBuilder()
                        .url(redirectUrl)
                        .build())
                }
            }
        } else {
            // Example: after a request to host a, a request to host b reports newUrl true. The
            // very first request reports false because lastHost is still null.
            val newUrl = lastHost != null && lastHost != request.url.host
            notifyUrlChange(request.url, newUrl)
        }

        lastHost = request.url.host
        return response
    }
}
