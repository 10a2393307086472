package reco

/** Settings of the recommendation service. */
data class RecoServiceConfig(
    val application: String,
    val key: String,
    val deviceId: String,
    val isStaging: Boolean,
    val showRecommendations: Boolean,
    val showContinueWatching: Boolean,
    val deviceModel: String,
    val deviceManufacturer: String,
    val deviceName: String,
    val isDebug: Boolean
)
