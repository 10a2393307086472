package audience

/** Settings of the audience data service. */
data class AudienceDataServiceConfig(
    val application: String,
    val platform: String,
    val key1: String,
    val key2: String,
    val deviceId: String,
    val deviceModel: String,
    val osVersion: String,
    val isStaging: Boolean,
    val isDebug: Boolean
)
