/*
 * Replaces the User-Agent header of every outgoing request with an ASCII-only form of the
 * configured string.
 */
package app.api

import org.slf4j.LoggerFactory
import java.text.Normalizer
import okhttp3.Interceptor
import okhttp3.Response

internal class UserAgentInterceptor(
    private val wsUserAgent: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // NFD splits accented letters into a base letter and a combining mark, and then runs of
        // non-ASCII characters are dropped, so "Café" becomes "Cafe". This is recomputed for each
        // request.
        val normalizedString =
            Normalizer.normalize(wsUserAgent, Normalizer.Form.NFD).replace("[^\\p{ASCII}]+".toRegex(), "")
        val request = chain.request()
            .newBuilder()
            .header(name = "User-Agent", value = normalizedString)
            .build()
        return chain.proceed(request = request)
    }

    companion object {

        private val logger = LoggerFactory.getLogger(UserAgentInterceptor::class.java)
    }
}
