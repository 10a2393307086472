/*
 * Holds the settings a live data service needs: app and device identity, three endpoints, a user
 * agent and flags; failureDurationValidity defaults to 7,200,000.
 */
package app.live.session

data class LiveDataServiceConfig(
    val app: String,
    val device: String,
    val endpointSekai: String,
    val endpointCdn: String,
    val endpointAsgard: String,
    val wsUserAgent: String,
    val showFavoriteThematic: Boolean = false,
    val allowAdultContent: Boolean = false,
    val failureDurationValidity: Long = 7200 * 1000,
    val revisionId: String? = null,
    val deviceId: String,
    val deviceName: String
)
