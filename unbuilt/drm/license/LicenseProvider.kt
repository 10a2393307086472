/*
 * Manages Widevine offline licenses for media streams, keyed by stream URI in a key-set cache
 * whose loading is queued on the disk executor at construction. requestLicense builds custom data
 * from the config and session token and gives it to the request client, which downloads a keyset.
 * parseLicense then queries the keyset's remaining duration, and storeLicense caches it with an
 * absolute expiry. getOfflineLicenseKeySetId serves cached keysets and may start a background
 * renewal. Failures surface as CauseException.
 */
package drm.license

import android.content.Context
import android.os.Build
import app.error4.CauseException
import app.error4.OfflineLicenseManager
import app.error4.TimeRange
import com.welvelia.android.exoplayer.v2.offline.licenseCache.LicenseKeySetCache
import org.slf4j.LoggerFactory
import executors.SettingsBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.licence.LicenseCache
import player.media.MediaStream

/**
 * This class handles all the licenses requests
 */
internal class LicenseProvider(
    private val context: Context,
    private val config: LicenseConfig,
    private val callback: AbstractLicenseSession,
    private val appExecutors: SettingsBase
) : OfflineLicenseManager {

    companion object {
        private val log = LoggerFactory.getLogger(LicenseProvider::class.java)

        /**
         * Takes the smaller duration, in seconds, and converts it to ms. For example,
         * licenseDuration 3600 with playbackDuration unset gives min(3600, MAX) = 3600, which
         * becomes 3,600,000.
         */
        private fun getDurationMillis(timeRange: TimeRange): Long {
            // Unset values (Long.MIN_VALUE + 1) count as unlimited; no limit at all gives 0
            val expiryTimeSeconds = timeRange.licenseDuration.takeIf { it != Long.MIN_VALUE + 1 } ?: Long.MAX_VALUE
            val durationUntilExpiryMillis = timeRange.playbackDuration.takeIf { it != Long.MIN_VALUE + 1 } ?: Long.MAX_VALUE
            val expiryDuration = minOf(expiryTimeSeconds, durationUntilExpiryMillis).takeIf { it != Long.MAX_VALUE } ?: 0L
            return expiryDuration * 1000 /* Convert to milliseconds */
        }

        /**
         * Adds the duration to the current wall-clock time to get the expiry that is cached with
         * each license.
         */
        private fun getExpiryMillis(timeRange: TimeRange): Long {
            return System.currentTimeMillis() + getDurationMillis(timeRange)
        }
    }

    private val licenseCache = LicenseKeySetCache(context, appExecutors)
    private val requestClient = WidevineRequestClient(
        clientHttp = callback.licenseSource,
        userAgent = config.userAgent,
        licenseUrl = config.widevineLicenseUrl
    )

    /**
     * Loading is handed to the disk I/O executor rather than run inline in the constructor.
     */
    init {
        appExecutors.diskIO().execute {
            licenseCache.loadLicenses()
        }
    }

    //DRM
    override fun getOfflineLicenseKeySetId(mediaStream: MediaStream, prefetchIfExpiring: Boolean): ByteArray? {
        // A stream without a URI, or with no cached license, gives null.
        return mediaStream.uri?.let { licenseCache.getLicense(it) }?.let { license ->
            // Check if we should prefetch the license (reset duration) and renew
            if (prefetchIfExpiring && (System.currentTimeMillis() + (license.licenseDurationMillis * /* ratio = */0.2) > license.licenseValidityMillis) && config.prefetchLicenseBeforeExpiration) {
                // Renewal starts once less than a fifth of the duration remains before
                // licenseValidityMillis, so a 10-day license renews in its last 2 days. It needs
                // both the caller's flag and the config flag. It runs detached on Dispatchers.IO,
                // so its errors never reach this caller, and the old keyset is still returned.
                CoroutineScope(Dispatchers.IO).launch {
                    requestLicense(mediaStream, mediaStream.entitlementId)
                }
            }
            // If using cache, return cached offline keyset ID
            license.offlineLicenseKeySetId
        }
    }

    @Throws(CauseException::class)
    override fun storeLicense(mediaStream: MediaStream?, keySetId: ByteArray?, timeRange: TimeRange?): TimeRange {
        // Every argument is required, and a stream without a URI also throws. The given range is
        // returned unchanged.
        if (keySetId == null || timeRange == null || mediaStream == null) throw CauseException()
        mediaStream.uri?.let { uri ->
            licenseCache.putLicense(
                LicenseCache(
                    uri,
                    keySetId,
                    getExpiryMillis(timeRange),
                    getDurationMillis(timeRange)
                )
            )
        } ?: throw CauseException()
        return timeRange
    }

    /**
     * The token is read from the session on every call. An empty token, or a missing entitlementId
     * for OTG or VOD, makes buildCustomData throw MessageException.
     */
    override fun getCustomData(mediaStream: MediaStream, entitlementId: String?): String {
        return buildCustomData(
            log = log,
            context = context,
            isTablet = config.isTablet,
            deviceId = config.customDataDeviceId,
            deviceName = config.customDataDeviceName,
            deviceOsVersion = Build.VERSION.RELEASE,
            entitlementId = entitlementId,
            tokenSSO = callback.token,
            type = mediaStream.streamType,
            appId = "android",
            accountId = null,
            prefetch = false
        )
    }

    /**
     * Streams without a URI are ignored.
     */
    override fun removeLicense(mediaStream: MediaStream) {
        mediaStream.uri?.let {
            licenseCache.removeLicense(it)
        }
    }

    fun requestLicense(mediaStream: MediaStream, entitlementId: String?): TimeRange {
        try {
            // Custom data must be set on the client before downloadLicense. Any failure here, a
            // CauseException included, is wrapped in a new CauseException.
            val uri = mediaStream.uri ?: throw CauseException()
            val customData: String = getCustomData(mediaStream, entitlementId)
            requestClient.setCustomData(customData)
            return parseLicense(mediaStream, requestClient.downloadLicense(uri.toString()))
        } catch (e: Exception) {
            throw CauseException(e)
        }
    }

    fun parseLicense(mediaStream: MediaStream?, keySetId: ByteArray?): TimeRange {
        if (keySetId == null || mediaStream == null || mediaStream.uri == null) {
            throw CauseException()
        }
        try {
            // Clears the custom data left by requestLicense before the duration query.
            requestClient.setCustomData("")
            val (first, second) = requestClient.getLicenseDurationRemainingSec(keySetId)
            // Both pair members must be Numbers. A ClassCastException is wrapped by the generic
            // catch below.
            val expiryTimeMillisFromPssh = (first as Number).toLong()
            val licenseSecondsFromPssh = (second as Number).toLong()
            return storeLicense(mediaStream, keySetId, TimeRange(expiryTimeMillisFromPssh, licenseSecondsFromPssh))
        } catch (e: CauseException) {
            throw e
        } catch (e: Exception) {
            throw CauseException(e)
        }
    }
}
