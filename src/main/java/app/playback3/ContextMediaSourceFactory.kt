package app.playback3

import app.data.AppEnvironment
import app.media3.MediaSourceConfig
import m10.z_2

/**
 * Takes the HTTP client builder and user agent from the app environment.
 */
class ContextMediaSourceFactory(private val contextProvider: AppEnvironment) : MediaSourceConfig() {

    override fun getClientBuilder(): z_2.a_2 {
        return contextProvider.clientBuilder
    }

    override fun getUserAgent(): String {
        return contextProvider.userAgent
    }
}
