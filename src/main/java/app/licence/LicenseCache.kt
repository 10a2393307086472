/*
 * Pairs a stream URI with an offline license key set id and two millisecond values. Equality,
 * hashing and text output compare the byte array by content.
 */
package app.licence

import android.net.Uri

import java.util.Arrays

class LicenseCache(val mediaStreamUri: Uri, val offlineLicenseKeySetId: ByteArray, val licenseValidityMillis: Long, val licenseDurationMillis: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LicenseCache

        if (mediaStreamUri != other.mediaStreamUri) return false
        if (licenseValidityMillis != other.licenseValidityMillis) return false
        if (licenseDurationMillis != other.licenseDurationMillis) return false
        // On a ByteArray, == compares references, so two equal caches built from separate arrays
        // would differ without contentEquals.
        if (!offlineLicenseKeySetId.contentEquals(other.offlineLicenseKeySetId)) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode keeps this in step with equals; changing the stored array later changes
        // the hash.
        return ((mediaStreamUri.hashCode() * 31 + licenseValidityMillis.hashCode()) * 31 + licenseDurationMillis.hashCode()) * 31 + offlineLicenseKeySetId.contentHashCode()
    }

    override fun toString(): String {
        return "LicenseCache(mediaStreamUri=$mediaStreamUri, offlineLicenseKeySetId=${offlineLicenseKeySetId.contentToString()}, licenseValidityMillis=$licenseValidityMillis, licenseDurationMillis=$licenseDurationMillis)"
    }
}
