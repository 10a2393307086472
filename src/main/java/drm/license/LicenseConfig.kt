/*
 * Holds the settings that LicenseProvider reads for custom data, the Widevine request client and
 * prefetching before expiry.
 */
package drm.license

data class LicenseConfig(
    val isTablet: Boolean = false,
    val userAgent: String,
    val widevineLicenseUrl: String,
    val customDataDeviceId: String,
    val customDataDeviceName: String,
    val prefetchLicenseBeforeExpiration: Boolean = false
) {
    /**
     * The printed label is ExoMediaLicenseConfig, not the class name, so search logs for that
     * label.
     */
    override fun toString(): String {
        return "ExoMediaLicenseConfig(isTablet=$isTablet, userAgent=$userAgent, widevineLicenseUrl=$widevineLicenseUrl" +
            ", customDataDeviceId=$customDataDeviceId, customDataDeviceName=$customDataDeviceName" +
            ", prefetchLicenseBeforeExpiration=$prefetchLicenseBeforeExpiration)"
    }
}
