/*
 * Stand-in for Media3's SmoothStreaming module (androidx.media3:media3-exoplayer-smoothstreaming),
 * which the registry does not serve. It keeps the factory calls the player makes; SmoothStreaming
 * cannot be played in this build (DASH and progressive streams can), so creating the source fails
 * with that reason.
 */
package androidx.media3.exoplayer.smoothstreaming

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

class DefaultSsChunkSource private constructor() {
    class Factory(val dataSourceFactory: DataSource.Factory)
}

class SsMediaSource private constructor() {
    class Factory(
        private val chunkSourceFactory: DefaultSsChunkSource.Factory,
        private val manifestDataSourceFactory: DataSource.Factory?
    ) : MediaSource.Factory {
        /**
         * Ignores its argument here, as does the setter below; Media3's factory applies both to
         * the sources it creates.
         */
        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): Factory = this

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): Factory = this

        override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_SS)

        override fun createMediaSource(mediaItem: MediaItem): MediaSource =
            throw UnsupportedOperationException("SmoothStreaming is not available in this build")
    }
}
