/*
 * Configures Widevine DRM for the player. License URLs come from MediaLicenseDataService, and the
 * HTTP client and user agent come from AppEnvironment. Debug and persistent modes start off, and
 * then forever-observers on the persistent-mode and secure-stop settings apply each non-null value
 * as it arrives. setDrmEnabled can also switch the secure-stop flag on and write it back to the
 * settings.
 */
package app.playback3

import app.SettingKey
import app.data.AppEnvironment
import app.data.SettingsProvider
import app.error4.MediaLicenseDataService
import app.media3.DrmConfig
import app.report.callback.ReportCallback
import org.slf4j.LoggerFactory
import okhttp3.OkHttpClient
import player.media.MediaStream
import services.core.setup.Analytics

class WidevineDrmFactory constructor(private val contextProvider: AppEnvironment,
                                     private val mediaLicenseDataService: MediaLicenseDataService,
                                     private val gen8SettingsProvider: SettingsProvider,
                                     private val widevineLicenseServerUrl: String) : DrmConfig() {

    private var drmEnabled = true

    init {
        setDebugEnabled(false)
        setPersistentMode(false)

        val persistentModeData = gen8SettingsProvider.getSettingLiveData(SettingKey.PERSISTENT_MODE)
        val secureStopData = gen8SettingsProvider.getSettingLiveData(SettingKey.SECURE_STOP)
        // observeForever has no lifecycle owner, so these observers stay registered for as long as
        // the LiveData lives, and nothing in this class removes them.
        persistentModeData.observeForever(::onPersistentChanged)
        secureStopData.observeForever(::onSecureStopChanged)
    }

    private fun onPersistentChanged(persistentMode: Boolean?) {
        // A null value is ignored and leaves the current flag as it is.
        when (persistentMode) {
            true -> applyPersistentFlag(true)
            false -> applyPersistentFlag(false)
            null -> {}
        }
    }

    private fun onSecureStopChanged(secureStop: Boolean?) {
        when (secureStop) {
            true -> applySecureStopFlag(true)
            false -> applySecureStopFlag(false)
            null -> {}
        }
    }

    private fun applyPersistentFlag(enabled: Boolean) {
        super.setOfflineEnabled(enabled)
    }

    private fun applySecureStopFlag(enabled: Boolean) {
        super.setDebugEnabled(enabled)
    }

    override fun getLicenseUrl(mediaStream: MediaStream): String {
        // Resolved on each call, so every stream gets its own URL from the service.
        return mediaLicenseDataService.resolveLicenseUrl(mediaStream, mediaStream.entitlementId)
    }

    override val dataSourceFactory: ReportCallback
        get() = Analytics.getInstance()

    override val eventListener: MediaLicenseDataService?
        get() = mediaLicenseDataService

    override val okHttpClientBuilder: OkHttpClient.Builder
        get() = contextProvider.getClientBuilder()

    override val userAgent: String
        get() = contextProvider.getUserAgent()

    override val authToken: String
        get() = widevineLicenseServerUrl

    /**
     * The field is stored before the check. With enable true, only the field changes.
     */
    fun setDrmEnabled(enable: Boolean) {
        drmEnabled = enable
        // Disabling DRM while playback is enabled switches secure stop on and stores that setting.
        if (!enable && isPlaybackEnabled) {
            applySecureStopFlag(true)
            gen8SettingsProvider.setSetting(SettingKey.SECURE_STOP, true)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(WidevineDrmFactory::class.java)
    }
}
