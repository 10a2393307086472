/*
 * Holds the settings that drive privacy consent handling: the web service flavor and endpoint mode
 * to use, a source string, a duration in minutes, optional policy and vendor list URLs, and three
 * flags for which consent requests to make and whether a request may be cancelled. It is
 * immutable, and its hand-written equals, hashCode and toString cover all nine constructor
 * properties, so two configs built from the same values are interchangeable.
 */
package app.privacy2

import webservice.WebServiceFlavor

class PrivacyConfig(
    val webServiceFlavor: WebServiceFlavor,
    val endPointMode: EndPointMode,
    val privacySource: String,
    val gelDurationForRequestConsentsInMinute: Long,
    val privacyPolicyUrl: String?,
    val vendorListUrl: String?,
    val requestOptInConsents: Boolean,
    val requestOptOutConsents: Boolean,
    val allowCancelConsentRequest: Boolean
) {
    /**
     * Chooses between the default endpoint and the RBP endpoint.
     */
    enum class EndPointMode {
        DEFAULT,
        RBP
    }

    companion object {

        private val DEFAULT_FLAVOR: WebServiceFlavor = WebServiceFlavor.PROD
    }

    // region equals / hashCode / toString

    override fun equals(other: Any?): Boolean {
        // Returns at the first property that differs, checking them in constructor order.
        if (this === other) {
            return true
        }
        if (other !is PrivacyConfig) {
            return false
        }

        if (webServiceFlavor != other.webServiceFlavor) {
            return false
        }
        if (endPointMode != other.endPointMode) {
            return false
        }
        if (privacySource != other.privacySource) {
            return false
        }
        if (gelDurationForRequestConsentsInMinute != other.gelDurationForRequestConsentsInMinute) {
            return false
        }
        if (privacyPolicyUrl != other.privacyPolicyUrl) {
            return false
        }
        if (vendorListUrl != other.vendorListUrl) {
            return false
        }
        if (requestOptInConsents != other.requestOptInConsents) {
            return false
        }
        if (requestOptOutConsents != other.requestOptOutConsents) {
            return false
        }
        // The last flag's comparison is the result itself, so returning true needs all nine checks
        // to pass.
        return allowCancelConsentRequest == other.allowCancelConsentRequest
    }

    /**
     * Each property is folded in as result * 31 + hash, and nullable URLs add 0 when absent. The
     * Long duration hashes by XOR-ing its high and low 32-bit halves, so a value of 5 contributes
     * 5.
     */
    override fun hashCode(): Int {
        var result: Int = webServiceFlavor.hashCode()
        result = HASH_MULTIPLIER * result + endPointMode.hashCode()
        result = HASH_MULTIPLIER * result + privacySource.hashCode()
        result = HASH_MULTIPLIER * result + gelDurationForRequestConsentsInMinute.hashCode()
        result = HASH_MULTIPLIER * result + (privacyPolicyUrl?.hashCode() ?: 0)
        result = HASH_MULTIPLIER * result + (vendorListUrl?.hashCode() ?: 0)
        result = HASH_MULTIPLIER * result + requestOptInConsents.hashCode()
        result = HASH_MULTIPLIER * result + requestOptOutConsents.hashCode()
        result = HASH_MULTIPLIER * result + allowCancelConsentRequest.hashCode()
        return result
    }

    override fun toString(): String {
        return "PrivacyConfig(" +
            "webServiceFlavor=$webServiceFlavor, " +
            "endPointMode=$endPointMode, " +
            "privacySource=$privacySource, " +
            "gelDurationForRequestConsentsInMinute=$gelDurationForRequestConsentsInMinute, " +
            "privacyPolicyUrl=$privacyPolicyUrl, " +
            "vendorListUrl=$vendorListUrl, " +
            "requestOptInConsents=$requestOptInConsents, " +
            "requestOptOutConsents=$requestOptOutConsents, " +
            "allowCancelConsentRequest=$allowCancelConsentRequest" +
            ")"
    }

    // endregion
}

/**
 * Private at top level, so only code in this file can see it.
 */
private const val HASH_MULTIPLIER: Int = 31
