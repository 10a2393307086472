/*
 * Builds Widevine DRM session managers. openSession first picks persistent mode from the error
 * tracker and reports the level. buildSession then creates a single-session manager whose
 * ExoMediaDrm is opened through createSessionForUuid and whose license requests go through
 * WidevineRequestHandler. The error tracker is read again when the manager asks for its
 * ExoMediaDrm, and a critical error then switches the device security level to L3.
 */
package app.media3

import androidx.media3.common.C
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DummyExoMediaDrm
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import java.util.HashMap
import java.util.UUID
import player.media.MediaStream
import app.playback.ErrorTracker
import org.slf4j.LoggerFactory
import app.playback2.DrmSessionManagerImpl
import app.playback2.MediaEventDispatcher
import app.playback2.WidevineRequestHandler

internal class WidevineDrmFactory(
    private val eventSink: MediaEventDispatcher?,
    private val mHttpDataSourceFactory: HttpDataSource.Factory,
    private val drmFactoryCallback: DrmConfig,
    private val errorState: ErrorTracker
) {
    companion object {
        private val logger = LoggerFactory.getLogger(WidevineDrmFactory::class.java)
    }


    /**
     * Holds no resources, so there is nothing to release.
     */
    fun release(){

    }

    /**
     * The stream and UUID arguments are not used, and a Widevine instance is always opened. If the
     * platform lacks Widevine, a DummyExoMediaDrm is returned instead of the exception.
     */
    private fun createSessionForUuid(mediaStream: MediaStream, uuid: UUID): ExoMediaDrm {
        return try {
            openSecureSession().apply {
                // The security level property is set inside apply, right after creation and before
                // the manager opens any session.
                if (errorState.isCriticalError()) setPropertyString("securityLevel", "L3")
            }
        } catch (e: UnsupportedDrmException) {
            // DRM is not supported
            DummyExoMediaDrm()
        }
    }

    private fun buildSession(drmFactoryCallback: DrmConfig, mediaStream: MediaStream): DrmSessionManagerImpl {
        val keyRequestParameters = HashMap<String, String>()

        // HttpMediaDrmCallback takes drmFactoryCallback.authToken as its default license URL, and
        // true makes it used even when the content names another.
        val drmSessionManager = DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID) { createSessionForUuid(mediaStream, it) }
            .setKeyRequestParameters(keyRequestParameters)
            .setMultiSession(false)
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(1))
            .build(
                WidevineRequestHandler(
                    HttpMediaDrmCallback(drmFactoryCallback.authToken, true, mHttpDataSourceFactory),
                    eventSink,
                    drmFactoryCallback
                )
            ).also {
                // Without init data the manager runs in MODE_DOWNLOAD with no key set ID;
                // otherwise it runs in MODE_QUERY with the init data as that ID.
                val initData = drmFactoryCallback.getDrmInfo()?.getInitData(mediaStream, true)
                it.setMode(
                    if (initData == null) DefaultDrmSessionManager.MODE_DOWNLOAD
                    else DefaultDrmSessionManager.MODE_QUERY,
                    initData
                )
            }

        return DrmSessionManagerImpl(drmSessionManager, eventSink)
    }

    private fun openSecureSession(): ExoMediaDrm {
        return FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID).apply {
            val drmInfo = DrmInfoReader.fromFrameworkMediaDrm(this)

            // Nothing is reported when systemId is missing or not an integer. The OEMCrypto
            // version is passed as null when it does not parse.
            drmInfo.systemId
                ?.toIntOrNull()
                ?.let { systemId ->
                    eventSink?.setWidevineVersion(
                        systemId + 1,
                        drmInfo.oemCryptoApiVersion?.toIntOrNull()
                    )
                }
        }
    }

    fun openSession(mediaStream: MediaStream): DrmSessionManagerImpl {
        
        // setPersistentMode runs before the report, so when the setting is unsupported the
        // critical path reports WVL1 and the normal path reports nothing.
        if (errorState.isCriticalError()){
            try {
                drmFactoryCallback.setPersistentMode(true)
                eventSink?.setDrmInfo("WVL3")
            } catch (e: DrmConfig.UnsupportedSettingException) {
                eventSink?.setDrmInfo("WVL1")
            }
        } else {
            try {
                drmFactoryCallback.setPersistentMode(false)
                eventSink?.setDrmInfo("WVL1")
            } catch (e: DrmConfig.UnsupportedSettingException) {
                // Persistent mode setting is not supported
            }
        }

        return buildSession(drmFactoryCallback, mediaStream)
    }


}
