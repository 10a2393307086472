/* Stand-in for the audience measurement SDK's settings (see audience.AudienceTracker). */
package audiencesettings

object AudienceSettings {
    enum class Consent { OPTIN, OPTOUT, EXEMPTED }
}
