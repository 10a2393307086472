/*
 * Adapts an AppEnvironment to MediaSourceConfig by returning its client builder and user agent on
 * every call.
 */
package app.playback3

import app.data.AppEnvironment
import app.media3.MediaSourceConfig
import okhttp3.OkHttpClient

class ContextMediaSourceFactory(private val contextProvider: AppEnvironment) : MediaSourceConfig() {

    override fun getClientBuilder(): OkHttpClient.Builder {
        return contextProvider.getClientBuilder()
    }

    override fun getUserAgent(): String {
        return contextProvider.getUserAgent()
    }
}
