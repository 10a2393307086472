/*
 * Converts a LicenseCache to and from a form that keeps the stream URI as a string id.
 */
package app.licence

import android.net.Uri

class MediaLicense(val id: String, val offlineLicenseKeySetId: ByteArray, val licenseValidityMillis: Long, val licenseDurationMillis: Long) {
    constructor(licenseCache: LicenseCache) : this(licenseCache.mediaStreamUri.toString(), licenseCache.offlineLicenseKeySetId, licenseCache.licenseValidityMillis, licenseCache.licenseDurationMillis)

    /**
     * Uses Uri.parse on id; the byte array is shared, not copied.
     */
    fun toLicenseCache(): LicenseCache {
        return LicenseCache(Uri.parse(id), offlineLicenseKeySetId, licenseValidityMillis, licenseDurationMillis)
    }
}
