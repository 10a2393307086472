/*
 * Gives a caller's OkHttp builder one shared 30-second connect, read and write timeout and returns
 * that same builder, so the caller keeps chaining calls before build().
 */
package network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** Gives every HTTP client the app builds the same timeouts. */
object HttpClientConfigurator {
    private const val TIMEOUT_SECONDS = 30L

    @JvmStatic
    fun configure(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
}
