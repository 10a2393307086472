package useragent

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.text.Normalizer
import okhttp3.Interceptor
import okhttp3.Response

/**
 *  Sets [wsUserAgent] as the User-Agent header. The value is NFD normalized first, and then only those
 *  characters which are in Ascii range are left.
 */
class UserAgentInterceptor(private val wsUserAgent: String) : Interceptor {
  companion object {
    private val log: Logger = LoggerFactory.getLogger(UserAgentInterceptor::class.java)
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    // NFD splits an accented letter into its base letter plus a combining mark, so stripping
    // non-ASCII below keeps "é" as "e".
    val normalized = Normalizer.normalize(wsUserAgent, Normalizer.Form.NFD)
    val ascii = normalized.replace(Regex("[^\\p{ASCII}]+"), "")

    // header replaces any User-Agent already on the request. A value made wholly of non-ASCII
    // characters ends up empty.
    return chain.proceed(chain.request()
        .newBuilder()
        .header("User-Agent", ascii)
        .build()
    )
  }
}
