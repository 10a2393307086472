/*
 * Stand-in for Media3's HLS module (androidx.media3:media3-exoplayer-hls), which the registry does
 * not serve. It keeps the factory calls the player makes; HLS streams cannot be played in this
 * build (DASH and progressive streams can), so creating the source fails with that reason.
 */
package androidx.media3.exoplayer.hls

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

class HlsMediaSource private constructor() {
    class Factory(private val dataSourceFactory: DataSource.Factory) : MediaSource.Factory {
        /**
         * Ignores its argument here, as does the setter below; Media3's factory applies both to
         * the sources it creates.
         */
        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): Factory = this

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): Factory = this

        override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_HLS)

        override fun createMediaSource(mediaItem: MediaItem): MediaSource =
            throw UnsupportedOperationException("HLS is not available in this build")
    }
}
