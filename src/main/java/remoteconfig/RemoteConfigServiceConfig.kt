package remoteconfig

/** Settings of the remote configuration service. */
data class RemoteConfigServiceConfig(
    val appVersion: String,
    val apiVersion: String,
    val key: String,
    val isStaging: Boolean,
    val deviceType: String
)
