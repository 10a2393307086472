/*
 * An OkHttp interceptor that sets each outgoing request's User-Agent header to the configured
 * string reduced to ASCII, then passes the request on down the chain.
 */
package app.wsclient

import okhttp3.Interceptor
import okhttp3.Response
import org.slf4j.LoggerFactory
import java.text.Normalizer

class UserAgentInterceptor(private val wsUserAgent: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Decompose accented characters, then drop everything outside ASCII
        val unicodeString = Normalizer.normalize(wsUserAgent, Normalizer.Form.NFD)
        // For example "é" decomposes into "e" plus a combining accent, which is removed, leaving
        // "e"; characters with no ASCII base vanish entirely.
        val ascii = "[^\\p{ASCII}]+".toRegex().replace(unicodeString, "")
        return chain.proceed(
                chain.request()
                        .newBuilder()
                        .header("User-Agent", ascii)
                        .build()
        )
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(UserAgentInterceptor::class.java)
    }
}
