/*
 * Supplies the OkHttp builder and user agent and picks the HTTP stack, which is OkHttp unless
 * overridden. The default createMediaSource throws FallbackException so callers build the source
 * themselves.
 */
package app.media3

import androidx.media3.exoplayer.source.MediaSource
import player.media.MediaStream
import okhttp3.OkHttpClient

abstract class MediaSourceConfig {
    enum class HttpStack { OK_HTTP, CRONET, NATIVE }

    abstract fun getClientBuilder(): OkHttpClient.Builder
    abstract fun getUserAgent(): String
    open fun getHttpStack() = MediaSourceConfig.HttpStack.OK_HTTP

    class FallbackException: Exception()

    @Throws(FallbackException::class)
    open fun createMediaSource(mediaStream: MediaStream): MediaSource {
        throw FallbackException()
    }
}
