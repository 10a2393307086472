/* Stand-in for the statistics SDK's consent values (see stats.StatsTracker). */
package stats

enum class StatsConsent { OPTIN, OPTOUT, EXEMPTED }
