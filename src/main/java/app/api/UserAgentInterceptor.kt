package app.api

import e20.e_2
import java.text.Normalizer
import okhttp3.Interceptor
import okhttp3.Response

internal class UserAgentInterceptor(
    private val wsUserAgent: String
) : Interceptor {

    /**
     * Removes accents and all non-ASCII characters from the agent. For example, "Télé" becomes
     * "Tele" after NFD splits off the combining mark. HTTP header values must be ASCII.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val normalizedString =
            Normalizer.normalize(wsUserAgent, Normalizer.Form.NFD).replace("[^\\p{ASCII}]+".toRegex(), "")
        val request = chain.request()
            .newBuilder()
            .d(name = "User-Agent", value = normalizedString)
            .build()
        return chain.proceed(request = request)
    }

    companion object {

        private val logger = e_2.k(UserAgentInterceptor::class.java)
    }
}
