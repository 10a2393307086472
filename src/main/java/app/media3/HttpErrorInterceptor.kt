/*
 * Lets every response pass through unchanged. When its status is exactly 404, it reports the code
 * and request URL to the optional error reporter; other error codes are not reported.
 */
package app.media3

import ads.tracking.MediaPlayerErrorReporter
import okhttp3.Interceptor
import okhttp3.Response
import org.slf4j.LoggerFactory

internal class HttpErrorInterceptor(
    private val errorListener: MediaPlayerErrorReporter?
) : Interceptor {

    companion object {
        private val logger = LoggerFactory.getLogger(HttpErrorInterceptor::class.java)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val statusCode = response.code

        if (statusCode == 404) {
            errorListener?.reportStreamNotFound(statusCode, request.url)
        }

        return response
    }
}
