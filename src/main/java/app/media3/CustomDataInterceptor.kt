/*
 * Adds a CustomData header to each request passing through this OkHttp interceptor while a
 * non-empty value is stored, and passes requests through untouched when the value is null or
 * empty.
 */
package app.media3

import okhttp3.Interceptor
import okhttp3.Response
import org.slf4j.LoggerFactory

internal class CustomDataInterceptor: Interceptor {
    companion object {
        private val logger = LoggerFactory.getLogger(CustomDataInterceptor::class.java)
    }

    private var customData: String? = null
    fun setCustomData(customData: String?) {
        this.customData = customData
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return if (!customData.isNullOrEmpty()) {
            // Calling header after addHeader replaces the value just added, so the request carries
            // exactly one CustomData header.
            val request = chain.request()
                .newBuilder()
                .addHeader("CustomData", customData!!)
                .header("CustomData", customData!!)
                .method(chain.request().method, chain.request().body)
                .build()

            chain.proceed(request)
        } else {
            chain.proceed(chain.request())
        }
    }
}
