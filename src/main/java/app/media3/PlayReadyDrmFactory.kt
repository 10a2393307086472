/*
 * Builds PlayReady DRM session managers for playback. Every manager created here shares one lazily
 * created license callback, which also receives the CustomData value from setCustomData. Each
 * manager is wrapped in DrmSessionManagerImpl together with the event sink.
 */
package app.media3

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import drm.PlayReadyDrmCallback
import java.io.File
import player.media.MediaStream
import org.slf4j.LoggerFactory
import app.playback2.DrmSessionManagerImpl
import app.playback2.MediaEventDispatcher

@UnstableApi
internal class PlayReadyDrmFactory(
    private val mContext: Context,
    private val eventSink: MediaEventDispatcher?,
    private val mHttpDataSourceFactory: HttpDataSource.Factory,
    private val drmFactoryCallback: DrmConfig,
) {
    companion object {
        private val logger = LoggerFactory.getLogger(PlayReadyDrmFactory::class.java)
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    fun release() {}

    private val licenseManager: PlayReadyDrmCallback by lazy { createLicenseManager() }

    /**
     * The callback is given a drm directory under the app's files directory.
     */
    private fun createLicenseManager(): PlayReadyDrmCallback {
        return PlayReadyDrmCallback(
            eventSink,
            mHttpDataSourceFactory,
            File(mContext.filesDir, "drm"),
            drmFactoryCallback,
        )
    }

    fun createDrmSession(mediaStream: MediaStream): DrmSessionManagerImpl {
        eventSink?.setDrmInfo("PR")

        // Single-session manager on the platform PlayReady DRM. The load error policy's argument
        // of 1 sets the minimum retry count for license loads.
        val drmManager = DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(
                C.PLAYREADY_UUID,
                FrameworkMediaDrm.DEFAULT_PROVIDER
            )
            .setMultiSession(false)
            .setLoadErrorHandlingPolicy(
                DefaultLoadErrorHandlingPolicy(1)
            )
            .build(
                licenseManager
            )

        return DrmSessionManagerImpl(drmManager, eventSink)
    }

    /**
     * Calling this before any session exists still creates the shared callback, so the value is in
     * place for later sessions.
     */
    fun setCustomData(customData: String) {
        licenseManager.setSessionData("CustomData", customData)
    }
}
