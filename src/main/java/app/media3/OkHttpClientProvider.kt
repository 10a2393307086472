/*
 * Holds two separate OkHttp clients. client is built lazily from the DRM config's builder and
 * carries the CustomData header interceptor. buildClient makes a streaming client with redirect
 * tracking, 404 reporting and an in-memory cookie jar, built once and then reused.
 */
package app.media3

import ads.tracking.MediaPlayerErrorReporter
import network.HttpClientConfigurator
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import app.playback2.MediaEventDispatcher

internal class OkHttpClientProvider(
    private val drmFactoryCallback: DrmConfig,
    private val analytics: MediaEventDispatcher?,
    private val errorListener: MediaPlayerErrorReporter?
) {
    companion object {
        private val logger = LoggerFactory.getLogger(OkHttpClientProvider::class.java)
    }

    val client : OkHttpClient by lazy { createClient() }

    private var okHttpClient: OkHttpClient? = null

    private val httpErrorInterceptor by lazy { HttpErrorInterceptor(errorListener) }
    private val cookieHandler by lazy { MemoryCookieJar() }
    private val redirectInterceptor by lazy { RedirectInterceptor(analytics) }
    private val customDataInterceptor by lazy { CustomDataInterceptor() }


    
    /**
     * Only the first call's builder is used; later calls return the cached client and clear
     * redirect and cookie state instead. Redirects are turned off so that RedirectInterceptor sees
     * each 302 itself.
     */
    fun buildClient(okHttpClientBuilder: OkHttpClient.Builder): OkHttpClient {
        return okHttpClient?.let {
            clearState()
            it
        } ?: okHttpClientBuilder
            .cache(null)
            .followRedirects(false)
            .addInterceptor(redirectInterceptor)
            .addInterceptor(httpErrorInterceptor)
            .cookieJar(cookieHandler)

            .also {
                HttpClientConfigurator.configure(it)
            }
            .build().also {
                okHttpClient = it
            }
    }

    fun clearState() {
        redirectInterceptor.reset()
        cookieHandler.clear()
    }

    private fun createClient(): OkHttpClient {
        return drmFactoryCallback.okHttpClientBuilder
            .cache(null)
            .addInterceptor(customDataInterceptor)
            .build()
    }

    /**
     * Changes the header for all later requests made through client.
     */
    fun setCustomData(customData: String?) {
        customDataInterceptor.setCustomData(customData)
    }
}
