/*
 * Turns a MediaItem, or a MediaStream directly, into an ExoPlayer MediaSource. createMediaSource
 * reads a MediaStream from the item's tag and hands it to createMediaSource2, which resolves the
 * protocol and builds a DASH, SmoothStreaming, HLS or progressive source. Without such a tag, or
 * without a URI, it falls back to Media3's DefaultMediaSourceFactory. The built-in sources load
 * through data source factories from createDataSourceFactory2, which use the HTTP stack chosen by
 * MediaSourceConfig. The built-in DASH, SmoothStreaming and HLS sources take their DRM sessions
 * from drmFactory.
 */
package app.media3

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.cronet.CronetDataSource
import androidx.media3.datasource.cronet.CronetUtil
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import java.util.concurrent.Executors
import player.media.MediaStream
import mediaitem.MediaItemBuilders
import org.slf4j.LoggerFactory
import player.PlayerRuntimeConfig
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource

/**
 * Custom media source factory for Media3/ExoPlayer integration.
 *
 * Resolves the stream protocol (DASH, SS, HLS or progressive), inferring it from the URI when it is unknown.
 * Supports multiple HTTP stacks: OkHttp, Cronet, and native.
 */
@UnstableApi
internal class ExoMediaSourceFactory(
    private val context: Context,
    private val mediaSourceFactoryCallback: MediaSourceConfig,
    private val drmFactory: DrmFactory,
    private val exoMediaPlayerRuntimeConfig: PlayerRuntimeConfig,
    private val eventLogger: TransferListener?
) : MediaSource.Factory {

    companion object {
        private val logger = LoggerFactory.getLogger(ExoMediaSourceFactory::class.java)
    }

    /**
     * Returns null when the stream has no URI, which makes createMediaSource fall back to the
     * default factory. The item builder starts from the given MediaItem when there is one, so its
     * tag and settings are kept; otherwise it starts from MediaItemBuilders.fromStream.
     */
    private fun createMediaSource2(
        stream: MediaStream,
        mediaItem: MediaItem?
    ): MediaSource? {
        val uri = stream.uri ?: return null
        // DASH and SS chunks, and all loads for HLS and progressive sources, go through this
        // factory, which reports transfers to eventLogger. The DASH and SS manifest factories
        // below get no listener.
        val baseHttpFactory = DefaultDataSource.Factory(
            context,
            this.createDataSourceFactory2(eventLogger)
        )


        val liveConfiguration = mediaItem?.buildUpon() ?: MediaItemBuilders.fromStream(stream)
        
        val mediaSource = when (resolveStreamType(stream)) {
            MediaStream.StreamProtocol.DASH -> {
                try {
                    // The config may build the DASH source itself. Its default implementation
                    // throws FallbackException, which leads to the built-in DASH path below.
                    mediaSourceFactoryCallback.createMediaSource(stream)
                } catch (e: MediaSourceConfig.FallbackException){
                    val dashChunkSourceFactory = androidx.media3.exoplayer.dash.DefaultDashChunkSource.Factory(baseHttpFactory)
                    val dataSourceFactory = this.createDataSourceFactory2(null)
                    // Only this DASH path overrides the live target offset, taking it from
                    // getPlaybackOffset. The SS and HLS paths keep whatever live configuration the
                    // item builder already carries.
                    DashMediaSource.Factory(dashChunkSourceFactory, dataSourceFactory)
                        .setDrmSessionManagerProvider(drmFactory)
                        .apply {
                            // CMCD data is attached to requests only when the runtime config
                            // reports adaptive playback.
                            if (exoMediaPlayerRuntimeConfig.isAdaptive()) {
                                setCmcdConfigurationFactory(
                                    CmcdConfiguration.Factory.DEFAULT
                                )
                            }
                        }
                        .createMediaSource(liveConfiguration
                            .setLiveConfiguration(MediaItem.LiveConfiguration.Builder()
                                .setTargetOffsetMs(exoMediaPlayerRuntimeConfig.getPlaybackOffset())
                                .build())
                            .build()
                        )
                }
            }

            MediaStream.StreamProtocol.SS -> {
                val ssChunkSourceFactory = DefaultSsChunkSource.Factory(baseHttpFactory)
                val dataSourceFactory = this.createDataSourceFactory2(null)

                SsMediaSource.Factory(ssChunkSourceFactory, dataSourceFactory)
                    .setDrmSessionManagerProvider(drmFactory)
                    .createMediaSource(liveConfiguration.build())
            }

            MediaStream.StreamProtocol.HLS -> {
                HlsMediaSource.Factory(baseHttpFactory)
                    .setDrmSessionManagerProvider(drmFactory)
                    .createMediaSource(liveConfiguration.build())
            }

            else -> {
                // Anything resolved as UNKNOWN is played as a progressive file, without a DRM
                // session manager.
                ProgressiveMediaSource.Factory(baseHttpFactory)
                    .createMediaSource(liveConfiguration.build())
            }
        }

        return mediaSource
    }

    /**
     * An explicit protocol on the stream always wins, and only UNKNOWN triggers inference from the
     * URI. For example, a URI ending in .m3u8 gives C.TYPE_HLS and thus HLS, while a plain .mp4
     * gives C.TYPE_OTHER and stays UNKNOWN.
     */
    private fun resolveStreamType(stream: MediaStream): MediaStream.StreamProtocol {
        if (stream.protocol != MediaStream.StreamProtocol.UNKNOWN) return stream.protocol

        val uri = stream.uri ?: return MediaStream.StreamProtocol.UNKNOWN

        // auto-detect from URI
        return when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> MediaStream.StreamProtocol.DASH
            C.TYPE_HLS -> MediaStream.StreamProtocol.HLS
            C.TYPE_SS -> MediaStream.StreamProtocol.SS
            else -> null
        } ?: MediaStream.StreamProtocol.UNKNOWN
    }

    /**
     * Creates an HTTP data source factory using the configured HTTP stack (OkHttp, Cronet, or native).
     * Falls back to the native stack if no Cronet engine could be built.
     *
     * @param mediaStream Optional transfer listener for the created factory
     * @return Configured HTTP data source factory
     */
    private fun createHttpDataSourceFactory(
        mediaStream: TransferListener?
    ): HttpDataSource.Factory {
        // Picks the HTTP stack from the config. The transfer listener is attached on the OkHttp
        // and Cronet stacks but not on the native one.
        var factory : HttpDataSource.Factory? = null
        when (mediaSourceFactoryCallback.getHttpStack()) {
            MediaSourceConfig.HttpStack.OK_HTTP -> {
                val okHttpClientBuilder = drmFactory.configureHttpClient(
                    mediaSourceFactoryCallback.getClientBuilder()
                )

                factory = OkHttpDataSource.Factory(okHttpClientBuilder)
                    .setUserAgent(mediaSourceFactoryCallback.getUserAgent())
                    .setTransferListener(mediaStream)
            }

            MediaSourceConfig.HttpStack.CRONET -> {
                // buildCronetEngine returns null when no Cronet engine can be built, which leaves
                // factory null for the native fallback below. Each call creates a new
                // single-thread executor for Cronet.
                factory = CronetUtil.buildCronetEngine(context, mediaSourceFactoryCallback.getUserAgent(), true)?.let {
                    CronetDataSource.Factory(it, Executors.newSingleThreadExecutor())
                    .apply { setTransferListener(mediaStream) }
                }
            }

            MediaSourceConfig.HttpStack.NATIVE -> {
                factory = DefaultHttpDataSource.Factory()
                    .setUserAgent(mediaSourceFactoryCallback.getUserAgent())
            }
        }

        // Reached only when the Cronet branch produced nothing. The native fallback gets the user
        // agent but no transfer listener.
        if (factory == null) {
            factory = DefaultHttpDataSource.Factory()
                .setUserAgent(mediaSourceFactoryCallback.getUserAgent())
        }

        return factory
    }

    /**
     * Wraps the HTTP factory in DefaultDataSource.Factory so non-HTTP URIs, such as local files or
     * assets, can also be read. A non-null listener is attached at this outer level too.
     */
    private fun createDataSourceFactory2(stream: TransferListener?): DataSource.Factory {
        val defaultFactory = createHttpDataSourceFactory(stream)
        val dataSourceFactory = DefaultDataSource.Factory(context, defaultFactory)
        stream?.let { dataSourceFactory.setTransferListener(it) }
        return dataSourceFactory
    }

    fun createMediaSourceFromStream(mediaStream: MediaStream) = createMediaSource2(mediaStream, null)

    /**
     * The provider passed in is ignored and drmFactory is used instead; the same holds for the
     * load error policy below.
     */
    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
        return this
    }

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
        return this
    }

    override fun getSupportedTypes(): IntArray {
        return intArrayOf(C.TYPE_DASH, C.TYPE_SS, C.TYPE_HLS, C.TYPE_OTHER)
    }

    /**
     * A new DefaultMediaSourceFactory is created on each fallback call.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {

        // Try to create media source from custom MediaStream if possible, otherwise delegate
        val stream = mediaItem.localConfiguration?.tag as? MediaStream
        val mediaSource = stream?.let {
            createMediaSource2(it, mediaItem)
        }

        // return media source or fallback to default factory
        return mediaSource ?: DefaultMediaSourceFactory(context).createMediaSource(mediaItem)
    }
}
