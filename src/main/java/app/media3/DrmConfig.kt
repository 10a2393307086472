/*
 * Holds DRM settings for the player: subclasses supply the HTTP client builder, event listener,
 * user agent, token and license URL, while the base keeps switches for debug, offline and
 * persistent mode. Turning offline or persistent mode on is checked against the supported flag,
 * and offline mode reads as on only while support also holds.
 */
package app.media3

import app.error4.ErrorEventListener
import app.error4.OfflineLicenseManager
import app.report.callback.ReportCallback
import org.slf4j.LoggerFactory
import okhttp3.OkHttpClient
import player.media.MediaStream

abstract class DrmConfig {

    companion object {
        private val log = LoggerFactory.getLogger(
            DrmConfig::class.java
        )
    }

    abstract val dataSourceFactory: ReportCallback?

    abstract val eventListener: ErrorEventListener?

    abstract val userAgent: String?

    abstract val authToken: String?

    abstract val okHttpClientBuilder : OkHttpClient.Builder

    abstract fun getLicenseUrl(mediaStream: MediaStream): String?

    open fun shouldUseCustomDrm() : Boolean = true

    open fun allowsOfflineKeys() : Boolean = true

    /** The offline licenses kept for streams, null when none are kept. */
    open fun getDrmInfo(): OfflineLicenseManager? = null

    private var supported: Boolean = true
    private var debugEnabled: Boolean = false
    private var offlineEnabled: Boolean = false
    private var persistentMode: Boolean = false
    private var playbackEnabled = true

    val isPlaybackEnabled: Boolean
        get() = playbackEnabled

    val isSupported: Boolean
        get() = supported

    fun setDebugEnabled(debugEnabled: Boolean) {
        this.debugEnabled = debugEnabled
    }

    val isDebugEnabled: Boolean
        get() = debugEnabled

    /**
     * Turning this on while supported is false throws UnsupportedSettingException and leaves the
     * old value; turning it off is always allowed.
     */
    fun setOfflineEnabled(offlineEnabled: Boolean) {
        if (offlineEnabled && !supported) {
            throw UnsupportedSettingException()
        }
        this.offlineEnabled = offlineEnabled
    }

    /**
     * The stored flag is masked by support, so offline mode can be stored true and still read
     * false.
     */
    val isOfflineEnabled: Boolean
        get() = supported && offlineEnabled

    /**
     * Passing false short-circuits the support check, so this call always leaves persistentMode
     * false; the catch only satisfies the declared exception.
     */
    fun resetPersistentMode() {
        try {
            setPersistentMode(false)
        } catch (ignored: UnsupportedSettingException) {
        }
    }

    fun setPersistentMode(persistentMode: Boolean) {
        if (persistentMode && !supported) {
            throw UnsupportedSettingException()
        }
        this.persistentMode = persistentMode
    }

    inner class UnsupportedSettingException : Exception()
}
