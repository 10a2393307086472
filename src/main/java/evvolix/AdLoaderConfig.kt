/*
 * Holds the settings an ad loader is built from: identity strings for the app, device and OS, the
 * Maagic version and endpoint mode, two timeouts in milliseconds, and two flags. The class writes
 * its own value semantics. equals, hashCode and toString all cover the same ten constructor
 * values, including the four private strings and the private version that code outside the class
 * cannot read back.
 */
package evvolix

import maagic.MaagicVersion

class AdLoaderConfig(
    private val appId: String,
    private val deviceType: String,
    private val appVersion: String,
    private val osVersion: String,
    val directAdLoader: Boolean = false,
    private val maagicVersion: MaagicVersion = MaagicVersion.V2,
    val maagicEndPointMode: MaagicEndPointMode = MaagicEndPointMode.PROD,
    val vastLoadTimeoutMs: Int = 5000,
    val mediaLoadTimeoutMs: Int = 7000,
    val disableDefaultIMAUiElements: Boolean = false,
) {
    override fun equals(other: Any?): Boolean {
        // A null argument is never equal, and this check runs before the identity test.
        other ?: return false
        return if (this === other) true
        else {
            if (other !is AdLoaderConfig) false
            else {
                // Fields are compared in declaration order, and the first mismatch decides the
                // result, so all ten must match for true.
                if (appId != other.appId) false
                else if (deviceType != other.deviceType) false
                else if (appVersion != other.appVersion) false
                else if (osVersion != other.osVersion) false
                else if (directAdLoader != other.directAdLoader) false
                else if (maagicVersion != other.maagicVersion) false
                else if (maagicEndPointMode != other.maagicEndPointMode) false
                else if (vastLoadTimeoutMs != other.vastLoadTimeoutMs) false
                else if (mediaLoadTimeoutMs != other.mediaLoadTimeoutMs) false
                else disableDefaultIMAUiElements == other.disableDefaultIMAUiElements
            }
        }
    }

    override fun hashCode(): Int {
        // The same ten fields feed the usual 31-multiplier fold, so equal configs always hash
        // equal. The Int arithmetic wraps silently on overflow. An Int field adds its own value,
        // so the default vastLoadTimeoutMs adds 5000.
        var result: Int = appId.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + osVersion.hashCode()
        result = 31 * result + directAdLoader.hashCode()
        result = 31 * result + maagicVersion.hashCode()
        result = 31 * result + maagicEndPointMode.hashCode()
        result = 31 * result + vastLoadTimeoutMs.hashCode()
        result = 31 * result + mediaLoadTimeoutMs.hashCode()
        result = 31 * result + disableDefaultIMAUiElements.hashCode()
        return result
    }

    /**
     * The private identity strings appear in this output too.
     */
    override fun toString(): String {
        return "AdLoaderConfig(appId=$appId, deviceType=$deviceType, appVersion=$appVersion, osVersion=$osVersion, directAdLoader=$directAdLoader, maagicVersion=$maagicVersion, maagicEndPointMode=$maagicEndPointMode, vastLoadTimeoutMs=$vastLoadTimeoutMs, mediaLoadTimeoutMs=$mediaLoadTimeoutMs, disableDefaultIMAUiElements=$disableDefaultIMAUiElements)"
    }
}
