/* Stand-in for the partner SDK's consent values (see partner.PartnerTracker). */
package partner

enum class PartnerConsent { OPTIN, OPTOUT }
